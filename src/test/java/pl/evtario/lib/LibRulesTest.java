/*
 * Runs library rules under Robolectric: the map's nearest-place search, the task queue's limits
 * and ordering, the downloader's cookies, gzip, POST and cache modes against a local HTTP server,
 * and an agenda task downloading through the app's cache. The server handler records every request
 * as one line and answers with that request's count, so a changed body means a new request went
 * out. Tests that wait on tasks idle the main looper, because task results are delivered there.
 */
package pl.evtario.lib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

import pl.evtario.lib.FileDownloader.CacheMode;
import pl.evtario.lib.maps.Map;
import pl.evtario.lib.maps.Point;
import pl.jalsario.cop19.Api;
import pl.jalsario.cop19.AppTest;
import pl.jalsario.cop19.TheApplication;
import pl.jalsario.cop19.fragments.AgendaListFragment.AgendaType;
import pl.jalsario.cop19.model.MeetingItem;
import pl.jalsario.cop19.tasks.AgendaTask;
import stubs.ServicesStandIn;

@RunWith(RobolectricTestRunner.class)
public class LibRulesTest {

	/**
	 * Lines are added on the HTTP server's thread and read on the test thread, hence a
	 * synchronized Vector.
	 */
	private final List<String> requests = new Vector<>();

	@After
	public void tearDown() throws Exception {
		// Runs after every test, including failed ones.
		AppTest.resetStatics();
	}

	@Test
	public void mapFindsNearestPlaceWithinReachOverScale() {
		Map m = new Map("level0", 3);
		Point a = place(m, 100, 100), b = place(m, 130, 100);
		place(m, 300, 300);
		// The nearest place wins: from (112,100) a is 12 away and b is 18; from (118,100) the
		// distances are reversed.
		assertSame(a, m.findPoint(112, 100, 1));
		assertSame(b, m.findPoint(118, 100, 1));
		// (100,135) is 35 from a and about 46 from b, so a wins at scale 1.
		assertSame(a, m.findPoint(100, 135, 1));
		// At scale 2 the same 35 pixels is out of reach, yet at scale 0.5 a distance of 75 is
		// within it, so reach shrinks as zoom grows.
		assertNull(m.findPoint(100, 135, 2));
		assertSame(a, m.findPoint(100, 175, 0.5f));
		// (200,200) is about 141 from both a and the far place, beyond reach at scale 1.
		assertNull(m.findPoint(200, 200, 1));
	}

	@Test
	public void queueRunsFiveAtMostByPriorityWithUniqueTags() throws Exception {
		TasksSimpleQueuedExecutor queue = new TasksSimpleQueuedExecutor(null);
		List<String> started = new ArrayList<>();
		String[] tags = {"r1", "r2", "r3", "r4", "r5", "low", "high", "normal", "high2"};
		int[] priorities = {5, 5, 5, 5, 5, 2, 8, 5, 8};
		for (int i = 0; i < tags.length; i++) {
			assertTrue(queue.addTask(tags[i], task(started, priorities[i])));
		}
		// Only the first five start on add. Their results come back on the main looper, which
		// stays paused until waitFor idles it, so the other four wait.
		assertEquals(Arrays.asList("r1", "r2", "r3", "r4", "r5"), started);
		// A tag is refused while its task is running or waiting.
		assertFalse(queue.addTask("r1", task(started, 5)));
		assertFalse(queue.addTask("low", task(started, 5)));
		waitFor(() -> queue.getAllTaskCount() == 0);
		// Waiting tasks start highest priority first. high and high2 share 8 and keep the order
		// they were added, then normal at 5, then low at 2.
		assertEquals(Arrays.asList("r1", "r2", "r3", "r4", "r5", "high", "high2", "normal", "low"), started);
		assertFalse(queue.isTaskExists("r1"));
		// Once its task has finished, a tag can be used again.
		assertTrue(queue.addTask("r1", task(started, 5)));
		waitFor(() -> queue.getAllTaskCount() == 0);

		// cancelled while its work runs: it leaves the queue at once and stays cancelled when the work ends
		CountDownLatch working = new CountDownLatch(1);
		QueueableTask<Void, Void> cancelled = new QueueableTask<Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					working.await();
				} catch (InterruptedException e) {
				}
				return null;
			}
		};
		queue.addTask("cancelled", cancelled);
		cancelled.cancel();
		// Cancelling a running task drops it from the count before its work returns.
		assertEquals(0, queue.getAllTaskCount());
		working.countDown();
		// get blocks until doInBackground returns; idling then runs the finishing callback, and
		// the result must still read cancelled.
		cancelled.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(QueueableTask.TaskResult.RESULT_CANCELED, cancelled.getTaskResult());
		queue.unregister();
	}

	@Test
	public void downloaderCookiesGzipPostAndCacheModes() throws Throwable {
		// Any proxy setting is cleared so loopback requests go straight to the server; finally
		// puts it back.
		String proxy = System.clearProperty("http.proxyHost");
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			new FileDownloader(base + "/login").download();
			new FileDownloader(base + "/lang").download();
			new FileDownloader(base + "/a").download();
			new FileDownloader(base.replace("127.0.0.1", "localhost") + "/b").download();
			// Cookies from /login and /lang go out on later requests to the same host, even from
			// new FileDownloader instances, joined as "sid=1; lang=pl".
			assertTrue(requests.get(2), requests.get(2).startsWith("GET 127.0.0.1/a cookie=sid=1; lang=pl type"));
			assertTrue(requests.get(3), requests.get(3).startsWith("GET localhost/b cookie=null type"));
			assertEquals("zipped text", new FileDownloader(base + "/gzip").downloadString());
			FileDownloader post = new FileDownloader(base + "/post");
			post.setPostData("q=zażółć");
			post.download();
			// The POST carries a form content type with a utf-8 charset, and the Polish letters
			// arrive intact.
			assertTrue(last(), last().matches("POST 127.0.0.1/post .*type=application/x-www-form-urlencoded; charset=utf-8 .* q=zażółć"));

			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			CacheControler cache = new CacheControler(RuntimeEnvironment.getApplication());
			cache.initialize();
			String url = base + "/n";
			// Each real request is answered with a new count, so two no-cache fetches differ.
			assertNotEquals(get(url, url, cache, CacheMode.MODE_NO_CACHE), get(url, url, cache, CacheMode.MODE_NO_CACHE));
			String session = get(url, url, cache, CacheMode.MODE_CACHE_PER_SESSION);
			// The count is taken after the first session fetch has gone out.
			int count = requests.size();
			assertEquals(session, get(url, url, cache, CacheMode.MODE_CACHE_PER_SESSION));
			String permanent = get(url, "kept", cache, CacheMode.MODE_PERMANENT);
			assertEquals(permanent, get(url, "kept", cache, CacheMode.MODE_PERMANENT));
			// The repeated session fetch and the repeated permanent fetch send nothing. Only the
			// first permanent fetch adds a request, because it is cached under the name "kept",
			// not the URL.
			assertEquals(count + 1, requests.size());
			FileDownloader fresh = new FileDownloader(url, "kept", cache, CacheMode.MODE_PERMANENT);
			fresh.setForceRefresh(true);
			// Forced refresh passes over the permanent copy and fetches a new body.
			assertNotEquals(permanent, fresh.downloadString());

			// HTTP cache mode: the cached copy's Last-Modified goes out as If-Modified-Since, a 304 serves that copy
			url = base + "/modified";
			FileDownloader first = new FileDownloader(url, url, cache, CacheMode.MODE_CACHE_PER_SESSION);
			first.setUseHttpCacheMode(RuntimeEnvironment.getApplication(), true);
			String body = first.downloadString();
			FileDownloader again = new FileDownloader(url, url, cache, CacheMode.MODE_CACHE_PER_SESSION);
			again.setUseHttpCacheMode(RuntimeEnvironment.getApplication(), true);
			assertEquals(body, again.downloadString());
			// In HTTP cache mode the second fetch still reaches the server, and its 304 answer is
			// served from the cached body.
			assertEquals(304, again.getResponseCode());
			assertTrue(last(), last().contains("since=Tue, 01 Oct 2024"));
		} finally {
			server.stop(0);
			if (proxy != null) {
				System.setProperty("http.proxyHost", proxy);
			}
		}
	}

	@Test
	public void taskDownloadsThroughTheCache() throws Exception {
		ServicesStandIn.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TheApplication app = (TheApplication) RuntimeEnvironment.getApplication();
		// The app's setup is run by hand before its task queue and cache are used.
		app.onCreate();
		AgendaTask first = new AgendaTask(app, AgendaType.MEETINGS);
		app.getTaskQueue().addTask("agenda", first);
		waitFor(() -> first.getTaskResult() == QueueableTask.TaskResult.RESULT_OK);
		assertEquals("Opening plenary", ((MeetingItem) first.getMeetingItems().get(0)).getTitle());
		CacheControler cache = app.getCacheControler();
		// The session entry is overwritten under the uid of the agenda URL, the same key
		// AgendaTask's downloader uses.
		cache.cacheFile(cache.assignUidToURL(Api.createAgendaUrl(AgendaType.MEETINGS)), "[{\"title\":\"Cached\"}]".getBytes(UTF_8), CacheMode.MODE_CACHE_PER_SESSION);
		AgendaTask second = new AgendaTask(app, AgendaType.MEETINGS);
		// The same tag is accepted again because the first task has finished.
		app.getTaskQueue().addTask("agenda", second);
		waitFor(() -> second.getTaskResult() == QueueableTask.TaskResult.RESULT_OK);
		// The second task reads the planted copy, so agenda downloads go through the session
		// cache.
		assertEquals("Cached", ((MeetingItem) second.getMeetingItems().get(0)).getTitle());
	}

	private static Point place(Map m, int x, int y) {
		// All places share an id and a name; only their coordinates differ, and the test compares
		// them by identity.
		Point p = new Point("id", "name", 0, 0);
		p.setCoords(x, y);
		m.addPoint(p);
		return p;
	}

	private static QueueableTask<Void, Void> task(List<String> started, int priority) {
		QueueableTask<Void, Void> task = new QueueableTask<Void, Void>() {
			@Override
			protected void onPreExecute() {
				// onPreExecute runs when the task starts, so started records the start order.
				started.add(getTag());
			}

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		};
		task.setPriority(priority);
		return task;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 1000 times, 10 ms apart (about 10 seconds), idling the main looper each
		// round so posted task results run.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static String get(String url, String name, CacheControler cache, CacheMode mode) throws Throwable {
		return new FileDownloader(url, name, cache, mode).downloadString();
	}

	private String last() {
		return requests.get(requests.size() - 1);
	}

	/** Records each request; answers with its number, a cookie, a gzip body or a 304 as the path asks. */
	private void answer(HttpExchange ex) throws IOException {
		Headers in = ex.getRequestHeaders();
		String path = ex.getRequestURI().getPath();
		requests.add(ex.getRequestMethod() + " " + in.getFirst("Host").replaceFirst(":.*", "") + path + " cookie=" + in.getFirst("Cookie")
				+ " type=" + in.getFirst("Content-Type") + " since=" + in.getFirst("If-Modified-Since") + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8));
		// The default body is the request's number, for example "7" for the seventh.
		byte[] body = String.valueOf(requests.size()).getBytes(UTF_8);
		if (path.equals("/login") || path.equals("/lang")) {
			// These paths only add a cookie; the body is still the count.
			ex.getResponseHeaders().add("Set-Cookie", path.equals("/login") ? "sid=1; Path=/; HttpOnly" : "lang=pl; Path=/");
		} else if (path.equals("/gzip")) {
			ByteArrayOutputStream gz = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
				out.write("zipped text".getBytes(UTF_8));
			}
			body = gz.toByteArray();
			ex.getResponseHeaders().add("Content-Encoding", "gzip");
		} else if (path.equals("/modified")) {
			ex.getResponseHeaders().add("Last-Modified", "Tue, 01 Oct 2024 10:00:00 GMT");
			// A request carrying If-Modified-Since gets a 304 with no body; -1 tells the server
			// there is none.
			if (in.containsKey("If-Modified-Since")) {
				ex.sendResponseHeaders(304, -1);
				ex.close();
				return;
			}
		}
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
