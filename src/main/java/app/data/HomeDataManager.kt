package app.data

import com.transsion.tvdata.bean.BffOperatingListData
import kotlinx.coroutines.CancellationException

/**
 * Loads the home page's operating rows through [OperatingRepository], reporting the load's progress.
 */
class HomeDataManager(private val repository: OperatingRepository) {

    /**
     * Reports progress 0 when the request starts and 100 (done) when it ends, with whether the
     * server answered; then delivers the rows, or the error message when there are none.
     */
    suspend fun loadHomeData(
        onResult: (BffOperatingListData) -> Unit,
        onError: (String?) -> Unit,
        onProgress: (progress: Int, hasNetwork: Boolean, done: Boolean) -> Unit
    ) {
        onProgress(0, true, false)
        val response = try {
            repository.getOperatingList()
        } catch (e: CancellationException) {
            // Cancellation is rethrown, so a cancelled load stops instead of reporting an error or
            // progress.
            throw e
        } catch (e: Exception) {
            // A thrown request reports done with hasNetwork false. Any server reply, even a failed
            // one, reports hasNetwork true.
            onProgress(100, false, true)
            onError(e.message)
            return
        }
        onProgress(100, true, true)
        val data = response.data
        // Success with null data counts as an error. Without a message the text is the code, for
        // example "code 500".
        if (response.isSuccess && data != null) onResult(data) else onError(response.message ?: "code ${response.code}")
    }
}
