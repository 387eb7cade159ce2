/*
 * Robolectric tests that drive the feedback page from the settings screen against the stub HTTP
 * server, checking the type list, single selection, the reference id, the submit chain and back
 * navigation. openFeedback clicks the settings row and idles the main looper, then the helpers
 * read what the server received, the "Analytics" log tag and the latest toast. Submitting is
 * checked as a chain: a log upload, a report of the zip URL, then the commit. SessionStore carries
 * the log id from a failed commit to its retry. TestServer.withRoute makes one route fail only
 * inside its block, so later steps in the same test hit the normal route.
 */
package com.transsion.subroom.fragment

import android.os.Looper
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonParser
import com.transsion.subroom.activity.SettingsActivity
import com.transsion.subroom.config.SessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.TestServer
import testsupport.openSettings
import testsupport.waitUntil
import java.io.ByteArrayInputStream
import java.net.URL
import java.util.zip.ZipInputStream

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class FeedbackFragmentTest {
    /**
     * Shared prefix of the commit, report, visitor-login and sts-token routes; upload paths are
     * matched without it.
     */
    private val api = "/wefeed-tv-bff/"
    private val server get() = TestServer.server

    @Before
    fun startServer() {
        // Reads TestServer.server before each test, so whatever that access sets up happens before
        // any page is opened.
        TestServer.server
    }

    private fun openFeedback(): Pair<SettingsActivity, FeedbackFragment> {
        val activity = openSettings()
        // single() fails the test unless exactly one SettingsFragment is attached, and binding!!
        // needs its view to exist.
        activity.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single().binding!!.settingFeedbackItem.performClick()
        // Runs the pending fragment transaction so the FeedbackFragment is attached before the
        // lookup below.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<FeedbackFragment>().single()
    }

    /**
     * findViewHolderForAdapterPosition finds only rows that are laid out, so the index must be one
     * the recycler has bound.
     */
    private fun FeedbackFragment.row(i: Int) = binding!!.recyclerView.findViewHolderForAdapterPosition(i) as BaseViewHolder

    /**
     * Indices of the selected items, e.g. [3] after clicking row 0 and then row 3.
     */
    private fun FeedbackFragment.selected() = adapter.data.indices.filter { adapter.data[it].selected }

    /**
     * Counts by path prefix. Tests take a baseline before an action and compare against it
     * afterwards, because earlier steps have already made requests.
     */
    private fun count(path: String) = server.received().count { it.path().startsWith(path) }

    /**
     * Keeps the second space-separated word of each message, e.g. "settings_feedback
     * feedback_submit_click {...}" gives "feedback_submit_click".
     */
    private fun events() = ShadowLog.getLogsForTag("Analytics").map { it.msg.split(" ")[1] }

    private fun submitAndWait(page: FeedbackFragment, expectedToast: String) {
        page.binding!!.submitButton.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == expectedToast }
    }

    @Test
    fun listsTheTypesSelectsOneAtATimeShowsTheReferenceIdAndBackReturnsToSettings() {
        val (activity, page) = openFeedback()
        val b = page.binding!!
        // The reference id row appears only once the uid has loaded, so the test waits for it
        // before reading the text.
        waitUntil { b.referenceIdText.visibility == View.VISIBLE }
        assertEquals("Reference ID: ${SessionStore.getUid()}", b.referenceIdText.text.toString())
        assertEquals(listOf("Playback problem", "Video or audio quality", "Subtitles problem", "Wrong content",
            "App or account problem", "Other problem"), page.adapter.data.map { it.content })
        page.row(0).itemView.performClick()
        assertEquals(listOf(0), page.selected())
        // Clicking row 3 drops row 0, which shows that only one type is selected at a time.
        page.row(3).itemView.performClick()
        assertEquals(listOf(3), page.selected())
        assertEquals("feedback_enter", events().first())

        // Back pops the feedback page, which leaves SettingsFragment as the only fragment.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val settings = activity.supportFragmentManager.fragments.single() as SettingsFragment
        assertTrue(settings.binding!!.settingFeedbackItem.isShown)
    }

    @Test
    fun submitUploadsTheAppLogReportsItAndCommitsTheChoice() {
        val (_, page) = openFeedback()
        // Waits for the uid so the commit body can be compared against it.
        waitUntil { SessionStore.getUid() != null }
        val commits = count(api + "feedback/commit")
        // Submitting with no type shows a prompt; the commits + 1 check further down shows that
        // this submit sent no commit.
        submitAndWait(page, "Please select a feedback type")

        page.row(1).itemView.performClick()
        // The button label and the cleared selection are checked right after the click, before any
        // response arrives.
        page.binding!!.submitButton.performClick()
        assertEquals("Submitting…", page.binding!!.submitButton.text.toString())
        assertEquals(emptyList<Int>(), page.selected())
        waitUntil { ShadowToast.getTextOfLatestToast() == "Thank you, your feedback was sent" }
        // Only the submit with a type chosen committed.
        assertEquals(commits + 1, count(api + "feedback/commit"))

        val upload = server.received().last { it.path().startsWith("/upload/client-logs/") }
        val report = server.received(api + "retrieve_client_logs/report").last().json()
        val commit = server.received(api + "feedback/commit").last().json()
        // baseUrl is expected to end in "/", so the reported URL is baseUrl plus the upload path
        // without its leading slash.
        assertEquals(server.baseUrl() + upload.path().substring(1), report["logsZipUrl"].asString)
        assertEquals("client-logs", report["tempBucket"].asString)
        assertEquals(SessionStore.getUid(), commit["uid"].asString)
        assertEquals("Video or audio quality", commit["content"].asString)
        assertTrue(commit["logId"].asString.startsWith("log-"))
        // Downloads the reported zip and reads its first entry as text.
        val log = ZipInputStream(ByteArrayInputStream(URL(report["logsZipUrl"].asString).readBytes())).use {
            it.nextEntry
            String(it.readBytes())
        }
        // The uploaded log already holds the submit-click analytics line, so that line is written
        // before the upload runs.
        assertTrue(log.contains("|I|Analytics|settings_feedback feedback_submit_click {content=Video or audio quality}"))
        // A successful commit clears the stored log id.
        assertNull(SessionStore.getLogId())
        assertEquals(listOf("feedback_enter", "feedback_submit_click", "feedback_submit_success"), events())
    }

    @Test
    fun aFailedCommitKeepsTheLogIdSoTheRetryOnlyCommits() {
        val (_, page) = openFeedback()
        // Only commits inside this block get a 500 with the message "busy"; the toast repeats both
        // values.
        TestServer.withRoute("POST", api + "feedback/commit", { throw StubServer.Fail(500, "busy") }) {
            page.row(2).itemView.performClick()
            submitAndWait(page, "commitFeedback failed, code=500, message=busy")
        }
        // After the failed commit the uploaded log's id stays stored for the retry.
        val logId = SessionStore.getLogId()
        assertTrue(logId!!.startsWith("log-"))
        assertTrue(ShadowLog.getLogsForTag("Analytics").last().msg.endsWith("error_code=500, error_type=commit}"))
        // Baseline of uploads: if it is unchanged after the retry, the retry sent no new upload.
        val uploads = count("/upload/")
        page.row(2).itemView.performClick()
        submitAndWait(page, "Thank you, your feedback was sent")
        assertEquals(uploads, count("/upload/"))
        // The retry commits the log id kept from the first attempt.
        assertEquals(logId, server.received(api + "feedback/commit").last().json()["logId"].asString)
        assertNull(SessionStore.getLogId())
    }

    @Test
    fun visitorLoginAndUploadTokenErrorsShowTheirMessages() {
        // With visitor login failing, opening the page reports the failure; the second
        // openFeedback below uses the normal route.
        TestServer.withRoute("POST", api + "user/visitor-login", { throw StubServer.Fail(500, "down") }) {
            openFeedback()
            waitUntil { ShadowToast.getTextOfLatestToast() == "Failed to load reference id" }
        }
        val (_, page) = openFeedback()
        val commits = count(api + "feedback/commit")
        // A 503 on the upload token stops the chain before the commit, which the unchanged commit
        // count confirms.
        TestServer.withRoute("GET", api + "upload/sts-token", { throw StubServer.Fail(503, "no storage") }) {
            page.row(0).itemView.performClick()
            submitAndWait(page, "upload token failed, code=503, message=no storage")
        }
        assertEquals(commits, count(api + "feedback/commit"))
        assertTrue(ShadowLog.getLogsForTag("Analytics").last().msg.endsWith("error_type=upload}"))
    }
}
