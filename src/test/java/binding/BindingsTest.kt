package binding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.transsion.baseui.R
import com.transsion.baseui.fragment.EmptyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    private val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())

    @Test
    fun eachBindingBindsItsLayoutAndNamesTheFirstMissingView() {
        val guide = GuideLayoutBinding.bind(inflater.inflate(R.layout.guide_layout, null))
        assertSame(guide.root, guide.guideButton.parent)
        val music = MusicPlayerBinding.bind(inflater.inflate(R.layout.music_player, null))
        assertSame(music.foldLayout, music.progress.parent)
        val list = ListFragmentBinding.inflate(inflater)
        assertSame(list.refreshLayout, list.recyclerView.parent)
        assertSame(list.root, list.titleLayout.parent)

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val empty = EmptyFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, empty).commitNow()
        assertEquals(0, (empty.requireView() as FrameLayout).childCount)

        val error = assertThrows(NullPointerException::class.java) { MusicPlayerBinding.bind(guide.root) }
        assertEquals("Missing required view with ID: com.transsion.subroom:id/ivClose", error.message)
    }
}
