/*
 * Checks the ad SDK's disk cache: eviction past its file limit, lookups that refresh a cached
 * file's time, and the image clearing at start. Before each test the SDK is initialised and the
 * cache's static instance is nulled by reflection. getInstance() therefore builds a new cache,
 * running its start-up work as a fresh process would. Background work the cache queues is awaited
 * with drain().
 */
package com.vivo.ad.diskcache;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vivo.ad.model.d;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.util.h;
import com.vivo.mobilead.util.l;
import com.vivo.mobilead.util.n;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseDiskCacheTest {

    @Before
    public void newProcess() {
        VivoAdManager.getInstance().init(RuntimeEnvironment.getApplication(), "app");
        // Without this, the instance from an earlier test would carry over and its start-up work
        // would not run again.
        ReflectionHelpers.setStaticField(BaseDiskCache.class, "instance", null);
        l.c();
    }

    /**
     * Waits for the SDK worker's queue, and for what its tasks queued in turn.
     */
    private static void drain() throws InterruptedException {
        // Each marker runs only after the tasks queued before it, so the second round also waits
        // for tasks queued by the first round's. A round that takes over five seconds fails the
        // test.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            n.b(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
    }

    private static File cached(String url, long lastModified) throws IOException {
        File file = new File(l.a(), h.a(url));
        file.createNewFile();
        // The modified time orders files for eviction, so tests set it explicitly.
        file.setLastModified(lastModified);
        return file;
    }

    @Test
    public void aFileAddedPastTheLimitEvictsTheLeastRecentlyModified() throws Exception {
        long now = System.currentTimeMillis();
        File oldest = cached("url-0", now - 200_000);
        for (int i = 1; i < 100; i++) {
            // 100 files exist before the cache starts: "url-0" at 200 s old and 99 others from 99
            // s down to 1 s old.
            cached("url-" + i, now - 100_000 + i * 1000);
        }
        BaseDiskCache cache = BaseDiskCache.getInstance();
        drain();

        File added = cached("url-new", now - 150_000);
        // A 101st file, 150 s old, is added. Eviction removes the 200 s file, not the new one,
        // though the new one is older than the other 99, leaving exactly 100.
        cache.addFile("url-new");
        drain();

        assertFalse(oldest.exists());
        assertTrue(added.exists());
        assertEquals(100, new File(l.a()).list().length);
    }

    @Test
    public void uncachedUrlsAreFoundAndCachedOnesTouched() throws Exception {
        long old = System.currentTimeMillis() - 100_000;
        File file = cached("url-cached", old);
        BaseDiskCache cache = BaseDiskCache.getInstance();

        // One missing url is enough for true, and the lookup also bumps the cached file's modified
        // time.
        assertTrue(cache.hasUncachedFiles(new d(asList("url-cached", "url-missing"))));
        assertTrue(file.lastModified() > old);
        assertFalse(cache.hasUncachedFiles(new d(asList("url-cached"))));
    }

    @Test
    public void imagesAreClearedOnAFirstStartAndNotAgainWithinFiveDays() throws Exception {
        File image = new File(l.b(), "image.png");
        image.createNewFile();
        BaseDiskCache.getInstance();
        drain();
        // The first start of the cache deletes the image.
        assertFalse(image.exists());

        image.createNewFile();
        ReflectionHelpers.setStaticField(BaseDiskCache.class, "instance", null);
        // Only the instance is reset, so this second start comes right after the first and leaves
        // the new image alone.
        BaseDiskCache.getInstance();
        drain();
        assertTrue(image.exists());
    }
}
