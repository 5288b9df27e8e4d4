/*
 * Each test logs in through AppHost, opens a conference row from the conference page built by
 * ConferenceListTest, and checks ConferenceDetailActivity_ by reading its views and the paths the
 * server recorded. The helpers scroll or settle before reading rows, because RecyclerView has view
 * holders only for rows it has laid out. The server runs for the whole class, so request counts
 * are compared as before and after values rather than absolutes. A later reopen of the same
 * conference shows whether the server kept a change.
 */
package com.jalrelia.afic.conference;

import android.app.Dialog;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.ui.comm.UploadImgActivity;
import com.jalrelia.afic.ui.conference.ConferenceDetailActivity_;
import com.jalrelia.afic.widget.IssueVoteDialog;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.jalrelia.afic.conference.ConferenceListTest.conferencePage;
import static com.jalrelia.afic.conference.ConferenceListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A conference (ConferenceDetailActivity): check-in, its issues with their attachments, the catalog, and the votes. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceDetailTest {

    /**
     * Recorded paths accumulate across every test in this class, which is why calls is always
     * compared against a count taken earlier in the same test.
     */
    @ClassRule
    public static final StandInServer server = new StandInServer();

    /** From the conference page, opens the conference of the row at position. */
    private static ConferenceDetailActivity_ open(AppHost host, int position) {
        // Finding the list through conferencePage requires the login to have reached that page.
        RecyclerView list = conferencePage(host).findViewById(R.id.id_rv_common_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.settle();
        // top(Class) throws an AssertionError naming the screen actually shown if the click did
        // not bring up the detail screen.
        return host.top(ConferenceDetailActivity_.class);
    }

    /** The row of the issue at position, scrolled to as a person would. */
    private static View issue(AppHost host, ConferenceDetailActivity_ detail, int position) {
        RecyclerView issues = detail.findViewById(R.id.id_rv_issue_list);
        issues.scrollToPosition(position);
        // Settling lets the scroll lay out the row; without it findViewHolderForAdapterPosition
        // returns null for an off-screen row and the next line throws.
        host.settle();
        return issues.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View catalog(ConferenceDetailActivity_ detail, int position) {
        // Nothing is scrolled here, so the row must already be laid out; the catalog rows used (0
        // to 2) appear once the drawer has opened.
        return ((RecyclerView) detail.findViewById(R.id.id_rv_catalog)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String menu(ConferenceDetailActivity_ detail) {
        // The title bar's menu text is looked up from the window's decor view rather than from the
        // activity's content view.
        return text(detail.getWindow().getDecorView(), R.id.id_tv_title_right_menu);
    }

    private static long calls(String path) {
        // Counts exact matches only. For example, if the detail path was recorded 2 times before a
        // refresh and 3 times after it, the refresh sent one request.
        return server.paths().stream().filter(path::equals).count();
    }

    /** Opens the vote dialog of the issue at position, types the text and presses the button. */
    private static void vote(AppHost host, ConferenceDetailActivity_ detail, int position, String text, int button) {
        issue(host, detail, position).findViewById(R.id.voteBtn).performClick();
        host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks that the press opened a vote dialog that is still showing, before typing into it.
        assertTrue(dialog instanceof IssueVoteDialog && dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.etBackReason)).setText(text);
        dialog.findViewById(button).performClick();
        // Settling after the button press lets the request and its toast complete before the
        // caller asserts.
        host.settle();
    }

    @Test
    public void openingChecksInAndShowsTheIssuesAttachmentsAndCatalog() throws Exception {
        AppHost host = AppHost.login("zhangsan", "123456");
        ConferenceDetailActivity_ detail = open(host, 0);
        // The check-in request is sent by opening the conference; no button has been pressed yet.
        assertTrue(server.paths().contains("/v0/s/conference/checkin"));
        assertEquals("已签到", menu(detail));
        host.click(R.id.id_btn_title_right_menu);
        assertEquals("已签到,无需再签到.", ShadowToast.getTextOfLatestToast());

        assertEquals("1.关于一季度经营情况的报告", text(issue(host, detail, 0), R.id.issueName));
        assertEquals("议题类型：报告事项", text(issue(host, detail, 0), R.id.typeName));
        assertEquals("请对议题进行表决", text(issue(host, detail, 0), R.id.voteTypeName));
        assertEquals("2.关于采购办公设备的议题", text(issue(host, detail, 1), R.id.issueName));
        assertEquals("3.关于调整差旅费标准的议题", text(issue(host, detail, 2), R.id.issueName));
        assertEquals("附件(2)", text(issue(host, detail, 0), R.id.viewAttachBtn));
        assertEquals("无附件", text(issue(host, detail, 1), R.id.viewAttachBtn));
        // With no attachments, the button is disabled as well as relabelled.
        assertFalse(issue(host, detail, 1).findViewById(R.id.viewAttachBtn).isEnabled());

        issue(host, detail, 0).findViewById(R.id.viewAttachBtn).performClick();
        host.settle();
        UploadImgActivity files = host.top(UploadImgActivity.class);
        assertEquals("议题附件", text(files.getWindow().getDecorView(), R.id.id_tv_title_center));
        RecyclerView grid = files.findViewById(R.id.id_rv_common_list);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The hidden delete button and the invisible title menu show that attachments can only be
        // viewed on this screen.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delBtn).getVisibility());
        assertEquals(View.INVISIBLE, files.findViewById(R.id.id_btn_title_right_menu).getVisibility());
        assertTrue(server.paths().contains("/files/conference/c101-1.png"));
        // Back finishes the attachment screen; the host destroys it and restarts and resumes the
        // detail screen under it.
        host.back();

        RecyclerView issues = detail.findViewById(R.id.id_rv_issue_list);
        // Row 2 starts below the visible rows, so seeing it later proves that the catalog tap
        // scrolled the issue list.
        assertTrue(((LinearLayoutManager) issues.getLayoutManager()).findLastVisibleItemPosition() < 2);
        DrawerLayout drawer = detail.findViewById(R.id.drawerLayout);
        host.click(R.id.catalogBtn);
        // animate draws 60 frames of 16 ms each so that the drawer's slide runs to its end, and
        // only then is the drawer reported open.
        host.animate();
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        assertEquals("3.关于调整差旅费标准的议题", text(catalog(detail, 2), R.id.issueName));
        assertEquals("未表决", text(catalog(detail, 2), R.id.voteTypeName));
        catalog(detail, 2).performClick();
        host.animate();
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        assertTrue(((LinearLayoutManager) issues.getLayoutManager()).findLastVisibleItemPosition() >= 2);

        long details = calls("/v0/s/conference/detail");
        // SwipeRefreshLayout keeps its listener in the private mListener field; calling onRefresh
        // directly stands for a pull gesture, which these tests do not perform.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(detail.findViewById(R.id.id_swipe_common))).onRefresh();
        host.settle();
        // Exactly one more detail request, with all 3 issues still listed after it.
        assertEquals(details + 1, calls("/v0/s/conference/detail"));
        assertEquals(3, issues.getAdapter().getItemCount());
    }

    @Test
    public void aVoteIsSentShownInTheIssueAndCatalogAndKept() {
        AppHost host = AppHost.login("zhangsan", "123456");
        ConferenceDetailActivity_ detail = open(host, 0);
        long confirms = calls("/v0/s/conference/issue/confirm");
        vote(host, detail, 1, "", R.id.confirmBtn);
        assertEquals("请输入表决内容。", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // An empty vote is refused in the dialog itself: a toast appears, the dialog stays open,
        // and no confirm request is sent.
        assertEquals(confirms, calls("/v0/s/conference/issue/confirm"));

        // Closes the refused dialog so that the next vote types into the newly opened one returned
        // by getLatestDialog.
        ShadowDialog.getLatestDialog().dismiss();
        vote(host, detail, 1, "同意采购", R.id.confirmBtn);
        assertEquals(confirms + 1, calls("/v0/s/conference/issue/confirm"));
        assertEquals("表决成功", ShadowToast.getTextOfLatestToast());
        assertEquals("同意议题", text(issue(host, detail, 1), R.id.voteTypeName));
        assertEquals("说明：同意采购", text(issue(host, detail, 1), R.id.voteContent));
        assertEquals("同意", text(catalog(detail, 1), R.id.voteTypeName));

        host.back();
        // Reopening fetches the conference again, so the vote that is still shown came back from
        // the server.
        detail = open(host, 0);
        assertEquals("同意议题", text(issue(host, detail, 1), R.id.voteTypeName));
        assertEquals("同意", text(catalog(detail, 1), R.id.voteTypeName));
    }

    @Test
    public void aVoteOnAClosedIssueIsRefusedAndNotKept() {
        AppHost host = AppHost.login("zhangsan", "123456");
        ConferenceDetailActivity_ detail = open(host, 0);
        // The text is typed, but the press of the dialog's other button is refused with a toast.
        vote(host, detail, 2, "不同意调整", R.id.cancelBtn);
        assertEquals("该议题未开放表决", ShadowToast.getTextOfLatestToast());
        host.click(R.id.catalogBtn);
        host.animate();
        // Neither the catalog row nor the issue row changed after the refusal.
        assertEquals("未表决", text(catalog(detail, 2), R.id.voteTypeName));
        assertEquals("请对议题进行表决", text(issue(host, detail, 2), R.id.voteTypeName));

        host.back(); // closes the catalog
        host.animate();
        // This second back leaves the detail screen; the reopen below then shows that the refused
        // vote was not saved on the server.
        host.back();
        detail = open(host, 0);
        assertEquals("请对议题进行表决", text(issue(host, detail, 2), R.id.voteTypeName));
    }

    @Test
    public void withoutCheckInVotingAsksForItAndOnlyOpenConferencesTakeVotes() {
        AppHost host = AppHost.login("sunqi", "123456");
        ConferenceDetailActivity_ detail = open(host, 0); // sunqi created it but does not attend
        // The menu still offers check-in, because this user has not checked in.
        assertEquals("签到", menu(detail));
        issue(host, detail, 0).findViewById(R.id.voteBtn).performClick();
        host.settle();
        assertEquals("您还没有签到哦，请先签到。", ShadowToast.getTextOfLatestToast());
        // The check-in press is refused, and the menu text stays unchanged.
        host.click(R.id.id_btn_title_right_menu);
        assertEquals("您不是本次会议的参会人员，无需签到", ShadowToast.getTextOfLatestToast());
        assertEquals("签到", menu(detail));

        host.back();
        detail = open(host, 1); // in preview, not open to votes
        assertEquals("附件(1)", text(issue(host, detail, 0), R.id.viewAttachBtn));
        // A conference that is not open to votes hides the vote button entirely instead of
        // refusing the press.
        assertEquals(View.GONE, issue(host, detail, 0).findViewById(R.id.voteBtn).getVisibility());
    }
}
