/*
 * Follows the news path from the home screen: the catalog list, one catalog's issues, older issues
 * fetched by pulling the list down, and an article shown in a WebView and shared through a
 * chooser. catalog logs in, checks the three seeded catalogs and opens the first. dates reads an
 * issue date from each row that has a ptime view. pullDown feeds raw touch events to the
 * pull-to-refresh XListView and drains the main looper so its handlers run before the next check.
 */
package chen.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import chen.pop.fragment.KnowActivity;
import chen.pop.fragment.MainSchooleActivity;
import chen.pop.fragment.NewsActivity;
import nuoman.divide.fragment.XListView;

/** News and knowledge jobs: catalogs, a catalog's issues, an article and sharing it. */
public class NewsTest extends AppTest {

	/** From the start: the catalog list, then the seeded catalog 育儿知识. */
	private KnowActivity catalog() {
		click(login(), R.id.schoole);
		MainSchooleActivity news = next(MainSchooleActivity.class);
		ListView lv = news.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("育儿知识", lv.getAdapter().getItem(0));
		assertEquals("学校新闻", lv.getAdapter().getItem(1));
		assertEquals("健康饮食", lv.getAdapter().getItem(2));
		// The first row is bound fresh and passed as the clicked view, with position and id both
		// 0.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		KnowActivity know = next(KnowActivity.class);
		assertEquals("育儿知识", ((TextView) know.findViewById(R.id.title)).getText().toString());
		return know;
	}

	/** The issue dates the list shows, top to bottom. */
	private List<String> dates(XListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			TextView ptime = row.findViewById(R.id.ptime);
			// Only rows that carry a ptime view are counted, so other kinds of row add nothing to
			// the result.
			if (ptime != null) {
				// Keeps the first 10 characters, the year-month-day part, and drops anything after
				// it. A shorter text would throw.
				out.add(ptime.getText().toString().substring(0, 10));
			}
		}
		return out;
	}

	/** Drags the list down from its top and lets go. */
	private void pullDown(XListView lv) {
		// Scrolling to the top and idling the looper first makes the drag start at the list's
		// head.
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The events go straight to onTouchEvent, all with one timestamp: down at y 100, eight
		// moves in steps of 50 from 150 to 500, then up at 500.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 500; y += 50) {
			lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void catalogListsItsIssuesAndOlderOnesOnPull() {
		KnowActivity know = catalog();
		XListView lv = know.findViewById(R.id.listView);
		// Three issues load first, oldest at the top. Each pull adds older ones: three more (6),
		// then one (7), then none. On the last pull the toast reports nothing new and the count
		// stays 7.
		waitFor(() -> dates(lv).size() == 3);
		assertEquals(Arrays.asList("2024-04-15", "2024-04-22", "2024-04-29"), dates(lv));
		pullDown(lv);
		waitFor(() -> dates(lv).size() == 6);
		assertEquals(Arrays.asList("2024-03-25", "2024-04-01", "2024-04-08", "2024-04-15", "2024-04-22", "2024-04-29"), dates(lv));
		pullDown(lv);
		waitFor(() -> dates(lv).size() == 7);
		assertEquals(Arrays.asList("2024-03-18", "2024-03-25", "2024-04-01", "2024-04-08", "2024-04-15", "2024-04-22", "2024-04-29"), dates(lv));
		pullDown(lv);
		waitForToast("当前没有新数据...");
		assertEquals(7, dates(lv).size());
	}

	@Test
	public void articleShowsItsHtmlAndShares() {
		KnowActivity know = catalog();
		XListView lv = know.findViewById(R.id.listView);
		waitFor(() -> dates(lv).size() == 3);
		// the newest issue, 2024-04-29: its first article
		View row = lv.getAdapter().getView(lv.getAdapter().getCount() - 2, null, lv);
		assertEquals("    假期作息安排", ((TextView) row.findViewById(R.id.content1)).getText().toString());
		row.findViewById(R.id.r1).performClick();
		NewsActivity article = next(NewsActivity.class);
		WebView web = article.findViewById(R.id.content);
		// The article's HTML arrives through loadDataWithBaseURL once its request completes, so
		// the test waits until the shadow has recorded a call.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals("<h3>假期作息安排</h3><p>假期也要按时起床和睡觉。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		click(article, R.id.share);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT. The send text joins the article
		// title and its link with a space.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("PC 校园分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("假期作息安排 http://app.school.example/news/8014.html", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
