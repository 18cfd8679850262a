/*
 * Keeps a bounded count of files in a cache directory and evicts by oldest modification time. The
 * singleton is built with the directory from l.a() and a limit of 100; the constructor passes
 * runnables to n.b for clearing old data and for counting files, trimming until the count fits.
 * addFile raises the count and stamps the file's time, first requesting an eviction once the limit
 * is reached, while isCached, touchFile and hasUncachedFiles find files by the name toFileName
 * derives from a URL. Modification time serves as last use, and count updates and eviction lock on
 * the instance.
 */
package com.vivo.ad.diskcache;

import android.text.TextUtils;

import com.vivo.ad.model.d;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.h;
import com.vivo.mobilead.util.l;
import com.vivo.mobilead.util.n;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseDiskCache {
   private static final String TAG = "BaseDiskCache";
   /**
    * Created lazily under the class lock in getInstance, so concurrent first calls share one
    * instance.
    */
   private static BaseDiskCache instance;
   private final int maxCount;
   /**
    * Tracked apart from the directory: reset from the listing in countCachedFiles, raised by
    * addFile and lowered by every eviction, so it can differ from the real file count between
    * recounts.
    */
   private final AtomicInteger fileCount;
   private String cacheDir;

   public static synchronized BaseDiskCache getInstance() {
      if (instance == null) {
         instance = new BaseDiskCache(l.a(), 100);
      }
      return instance;
   }

   private BaseDiskCache(String cacheDir, int maxCount) {
      this.cacheDir = cacheDir;
      this.maxCount = maxCount;
      // clearOldData and l.c() run before fileCount is assigned; countCachedFiles comes last
      // because its runnable reads fileCount.
      clearOldData();
      l.c();
      fileCount = new AtomicInteger();
      countCachedFiles();
   }

   private void countCachedFiles() {
      n.b(new Runnable() {
         @Override
         public void run() {
            synchronized (BaseDiskCache.this) {
               try {
                  File[] cachedFiles = new File(cacheDir).listFiles();
                  if (cachedFiles != null) {
                     // If the listing returns null, the count keeps its previous value, which is 0
                     // right after construction.
                     fileCount.set(cachedFiles.length);
                  }
                  // The loop ends because evictOldestFile lowers the count on every call, even
                  // when nothing is deleted.
                  while (fileCount.get() > maxCount) {
                     VADLog.d(TAG, "before delete, current file num: " + fileCount.get());
                     evictOldestFile();
                  }
                  VADLog.i(TAG, "cachedFiles" + fileCount.get());
               } catch (Exception e) {
                  e.printStackTrace();
                  VADLog.d(TAG, "calculateCacheNumAndFillUsageMap failed, e: " + e);
               }
            }
         }
      });
   }

   public void addFile(final String url) {
      n.b(new Runnable() {
         @Override
         public void run() {
            synchronized (BaseDiskCache.this) {
               // At the limit, for example 100 of 100, an eviction is requested first; trimCache
               // hands it to n.b rather than evicting here, and the count is still raised to 101
               // on the next line.
               if (fileCount.get() >= maxCount) {
                  trimCache();
               }
               fileCount.addAndGet(1);
               // If the file already exists, stamping it with the current time makes it the
               // newest, keeping it last in line for eviction.
               updateLastModified(url);
            }
         }
      });
   }

   public boolean isCached(String url) {
      try {
         File cacheFile = new File(cacheDir, toFileName(url));
         // Only existence under the derived name is checked; any exception from deriving the name
         // or checking the file yields false.
         return cacheFile.exists();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return false;
   }

   public void touchFile(String url) {
      try {
         File cacheFile = new File(cacheDir, toFileName(url));
         if (cacheFile.exists()) {
            updateLastModified(url);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void updateLastModified(String url) {
      Long updateTime = System.currentTimeMillis();
      VADLog.d(TAG, "url: " + url + " ---update File Last Modified time: " + updateTime);
      File cacheFile = new File(cacheDir, toFileName(url));
      // Directories and missing files are skipped, so the time is set only on an existing regular
      // file.
      if (cacheFile.isFile() && cacheFile.exists()) {
         cacheFile.setLastModified(updateTime);
      }
   }

   private void trimCache() {
      n.b(new Runnable() {
         @Override
         public void run() {
            evictOldestFile();
         }
      });
   }

   // Deletes the least recently modified file; the count is decremented in every case.
   private void evictOldestFile() {
      synchronized (this) {
         try {
            File[] files = new File(cacheDir).listFiles();
            if (files == null) {
               // Returning here still passes through the finally block, so a null listing lowers
               // the count as well.
               return;
            }
            File oldestFile = null;
            Long lastModified = null;
            // A linear scan keeps the file with the smallest lastModified; on equal times the file
            // listed first wins because the comparison is strict.
            for (File f : files) {
               if (oldestFile == null) {
                  lastModified = f.lastModified();
                  oldestFile = f;
               } else {
                  Long fileTime = f.lastModified();
                  if (fileTime < lastModified) {
                     lastModified = fileTime;
                     oldestFile = f;
                  }
               }
            }
            if (oldestFile != null) {
               oldestFile.delete();
               VADLog.e(TAG, "try to delete file : " + oldestFile.getName() + " is deleted....");
            }

         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            fileCount.addAndGet(-1);
         }
      }
   }

   public boolean hasUncachedFiles(d adItem) {
      // A null item, a null URL list or an empty list all count as nothing uncached.
      if (adItem == null || adItem.d() == null || adItem.d().size() == 0) {
         return false;
      }
      boolean hasUncached = false;
      // The loop does not stop at the first miss, so every cached URL is touched; for example URLs
      // a (cached) and b (missing) touch a and return true.
      for (String url : adItem.d()) {
         if (isCached(url)) {
            touchFile(url);
         } else {
            hasUncached = true;
         }
      }
      return hasUncached;
   }

   public String toFileName(String url) {
      return h.a(url);
   }

   // Clears the data directory at most once every 5 days.
   private void clearOldData() {
      n.b(new Runnable() {
         @Override
         public void run() {
            long now = System.currentTimeMillis();
            long lastClearTime =
                  com.vivo.mobilead.manager.a.a()
                        .b("KEY_LAST_CLEAR_DATA_TIME", 0L);
            // A stored time later than now is reset to now; the difference below is then negative,
            // so the method returns without clearing.
            if (lastClearTime  > now) {
               com.vivo.mobilead.manager.a.a().a("KEY_LAST_CLEAR_DATA_TIME", now);
            }
            // On the very first run the default 0 makes the difference equal to now, so the clear
            // proceeds.
            if (now - lastClearTime < 432000000L) {
               return;
            }

            String imageDir = l.b();
            if (!TextUtils.isEmpty(imageDir)) {
               // The directory cleared comes from l.b(); an empty path skips deletion, but the
               // timestamp below is still written, which postpones the next attempt.
               l.a(new File(imageDir));
            }
            com.vivo.mobilead.manager.a.a().a("KEY_LAST_CLEAR_DATA_TIME", now);
         }
      });
   }
}
