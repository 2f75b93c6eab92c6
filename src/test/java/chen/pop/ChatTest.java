/*
 * Checks the chat tab on both hubs against the seeded backend: contacts grouped per class, unread
 * badges, opening a private chat or the conversation list, and pull-to-refresh installing a new
 * shared contact list. A refresh made with the backend stopped must keep the old contacts and stop
 * the spinner. Lists are measured and laid out at 480x3000 so that their rows exist as children.
 * Started activities are read as intents without being launched.
 */
package chen.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;

import chen.pop.fragment.Main1CommunicationFragment;
import chen.pop.fragment.MainCommunicationFragment;
import chen.pop.fragment.entity.GroupModel;
import chen.pop.login.Main1Activity;
import chen.pop.login.MainActivity;
import chen.pop.rongyun.im.DemoContext;

/** The chat tab, from the app's start. */
public class ChatTest extends AppTest {

	@Test
	public void chatTabListsContactsAndOpensChats() {
		MainActivity main = login();
		click(main, R.id.tab_chat);
		View root = fragment(main, MainCommunicationFragment.class).getView();
		ListView groups = root.findViewById(R.id.listview);
		// The adapter fills only after the contact request returns, so the test waits for the
		// three seeded groups.
		waitFor(() -> groups.getAdapter().getCount() == 3);
		// every member of every group is on screen, not just the first of each
		layout(groups);
		// The test keeps this reference so it can later tell that a refresh replaced the list
		// object.
		ArrayList<GroupModel> list = ScmApplication.coursList;
		for (int i = 0; i < list.size(); i++) {
			View row = groups.getChildAt(i);
			assertEquals(list.get(i).getGroupName(), ((TextView) row.findViewById(R.id.title)).getText().toString());
			// Each group row nests its own ListView. Its child count matches the group size only
			// because the tall layout above gave it room for every row.
			assertEquals(list.get(i).getGroupList().size(), ((ListView) row.findViewById(R.id.listview)).getChildCount());
		}
		assertEquals("小一班家长", list.get(0).getGroupName());
		assertEquals(6, DemoContext.getInstance().getFriends().size());

		// 赵小雨爸爸 has two unread messages: the badge shows until the chat is opened
		ListView members = groups.getChildAt(0).findViewById(R.id.listview);
		// Row 1 of the first group has a badge of 2, and row 0 has no badge.
		assertEquals("2", ((TextView) members.getChildAt(1).findViewById(R.id.member_count)).getText().toString());
		assertEquals(View.GONE, members.getChildAt(0).findViewById(R.id.member_count).getVisibility());
		// The click clears the badge, and the relayout rebinds the rows so the change shows.
		members.performItemClick(members.getChildAt(1), 1, 1);
		layout(groups);
		assertEquals(View.GONE, members.getChildAt(1).findViewById(R.id.member_count).getVisibility());
		assertChat(next(), "3002", "赵小雨爸爸");

		click(main, R.id.charts);
		// The charts button opens the conversation list through a view intent with this URI.
		assertEquals("rong://chen.pop/conversationlist", next().getDataString());

		// pull down: the list is fetched again
		((SwipeRefreshLayout.OnRefreshListener) fragment(main, MainCommunicationFragment.class)).onRefresh();
		// This is an identity check: a refresh stores a new list object in
		// ScmApplication.coursList.
		waitFor(() -> ScmApplication.coursList != list);
		assertNotSame(list, ScmApplication.coursList);
		assertEquals(3, groups.getAdapter().getCount());

		// a pull that fails stops the spinner and keeps the contacts
		refreshFails(root, fragment(main, MainCommunicationFragment.class));
		assertEquals(3, groups.getAdapter().getCount());
	}

	@Test
	public void main1ShowsContactsAsExpandableList() {
		login();
		// After login, a health notification click sent as a broadcast opens Main1Activity.
		app.sendBroadcast(PushTest.click("health", null).setPackage(app.getPackageName()));
		Main1Activity main1 = next(Main1Activity.class);
		click(main1, R.id.tab_chat);
		View root = fragment(main1, Main1CommunicationFragment.class).getView();
		ExpandableListView list = root.findViewById(R.id.expandableListView);
		waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		// Group 2 is the colleagues group, and group 1 has two members.
		assertEquals("同事", list.getExpandableListAdapter().getGroup(2));
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
		list.expandGroup(1);
		layout(list);
		// group 1 (小二班家长) is at 1, its members at 2 and 3
		list.performItemClick(list.getChildAt(3), 3, 0);
		// Expanding group 1 puts its two members at flat positions 2 and 3. Position 3 opens a
		// chat with user 3005.
		assertChat(next(), "3005", "吴迪爸爸");

		refreshFails(root, fragment(main1, Main1CommunicationFragment.class));
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
	}

	private void refreshFails(View root, Fragment tab) {
		// With the backend stopped, the refresh request fails.
		server.stop();
		SwipeRefreshLayout swipe = root.findViewById(R.id.swipe_container);
		// The spinner is switched on first, so the final check shows that the failure path turns
		// it off.
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
		waitForToast("网络不给力啊！");
		assertFalse(swipe.isRefreshing());
	}

	/**
	 * Unlike AppTest.next, this only reads the started intent and does not start it. Chat intents
	 * are checked by action and URI, not by component class.
	 */
	private Intent next() {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	private void assertChat(Intent chat, String id, String name) {
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		assertEquals("/conversation/private", chat.getData().getPath());
		assertEquals(id, chat.getData().getQueryParameter("targetId"));
		assertEquals(name, chat.getData().getQueryParameter("title"));
	}

	/**
	 * Main1Activity is passed here as well, which compiles only because it is a MainActivity.
	 */
	private static Fragment fragment(MainActivity main, Class<?> cls) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError(cls.getName());
	}

	private static void layout(View v) {
		// An EXACTLY spec of 480x3000 px makes the list tall enough to lay out every row as a
		// child.
		v.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(3000, MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 3000);
	}
}
