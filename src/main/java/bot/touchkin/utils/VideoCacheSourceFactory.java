/*
 * Supplies ExoPlayer data sources that read video through a shared on-disk LRU cache in the app
 * cache's videos folder and fall back to the default upstream source when data is not cached. The
 * first getInstance call creates the single instance; later calls return it and ignore their
 * arguments. Each createDataSource call wraps a new upstream source but shares the one
 * SimpleCache.
 */
package bot.touchkin.utils;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class VideoCacheSourceFactory implements DataSource.Factory {

    private static VideoCacheSourceFactory instance;
    /**
     * Passed to CacheDataSink as its fragment size, so cached data is split into files of at most
     * this many bytes.
     */
    private final long maxFileSize;
    private final DataSource.Factory upstreamFactory;
    private SimpleCache cache;

    private VideoCacheSourceFactory(Context context, long maxCacheSize, long maxFileSize){
        this.maxFileSize = maxFileSize;
        upstreamFactory = new DefaultDataSource.Factory(context);
        // Evicts the least recently used content once the cache's total size exceeds maxCacheSize
        // bytes.
        LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
        // SimpleCache allows only one instance per directory, and the singleton keeps it to one.
        cache = new SimpleCache(new File(context.getCacheDir(), "videos"), evictor);
    }

    public static VideoCacheSourceFactory getInstance(Context context, long maxCacheSize, long maxFileSize) {
        if(instance == null) {
            instance = new VideoCacheSourceFactory(context, maxCacheSize, maxFileSize);
        }
        return instance;
    }

    public void release() {

    }

    @Override
    public DataSource createDataSource() {
        // Flag 3 is FLAG_BLOCK_ON_CACHE (1) plus FLAG_IGNORE_CACHE_ON_ERROR (2): a read waits on a
        // locked cache span, and a cache error switches reads to upstream.
        CacheDataSource videoCache = new CacheDataSource(cache,upstreamFactory.createDataSource()
                , new FileDataSource(), new CacheDataSink(cache, maxFileSize), 3, new CacheDataSource.EventListener() {
            @Override
            public void onCacheIgnored(int i) {
                Logger.log("cache ignored", "onCacheIgnored: " + i);
            }

            @Override
            public void onCachedBytesRead(long l, long l1) {
                // l is the cache's current size in bytes and l1 is the number of bytes served from
                // it.
                Logger.log("onCacheBytesRead", "onCachedBytesRead: " + l + " : " + l1);
            }
        });


        return videoCache;
    }
}
