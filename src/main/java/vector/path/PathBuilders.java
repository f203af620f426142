/*
 * Builds straight-line vector outlines on a Compose PathBuilder and includes a helper that
 * disposes of several kinds of resources. The create methods start a new builder with moveTo and
 * return it open for more segments. The build and close methods end the outline with close and
 * return its node list. The append methods and lineAndClose add to a builder the caller owns.
 * Relative commands are offsets from the current point, so each result depends on the segments
 * added before it.
 */
package vector.path;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class PathBuilders {
    /**
     * Draws an L. For (0,0,10,20) the points are (0,0), (10,0), (10,20).
     */
    public static PathBuilder createHVPath(float startX, float startY, float x, float y) {
        PathBuilder p = new PathBuilder();
        p.moveTo(startX, startY);
        p.horizontalLineTo(x);
        p.verticalLineTo(y);
        return p;
    }

    /**
     * The first leg is relative and the last two are absolute. For (2,3,5,8,0) the points are
     * (2,3), (7,3), (7,8), (0,8).
     */
    public static PathBuilder createHRVPath(float startX, float startY, float dx, float y, float x) {
        PathBuilder p = new PathBuilder();
        p.moveTo(startX, startY);
        p.horizontalLineToRelative(dx);
        p.verticalLineTo(y);
        p.horizontalLineTo(x);
        return p;
    }

    /**
     * For (0,0,10,5,0) the outline is (0,0), (10,0), (10,5), (0,5), then closed back to (0,0).
     */
    public static List buildClosedPath(float startX, float startY, float dx, float dy, float x) {
        PathBuilder p = new PathBuilder();
        p.moveTo(startX, startY);
        p.horizontalLineToRelative(dx);
        p.verticalLineToRelative(dy);
        p.horizontalLineTo(x);
        p.close();
        return p.getNodes();
    }

    /**
     * The builder must already have a current point, because dy is measured from it.
     */
    public static List closeVerticalPath(PathBuilder p, float dy, float x) {
        p.verticalLineToRelative(dy);
        p.horizontalLineTo(x);
        p.close();
        return p.getNodes();
    }

    public static List closeRelativePath(PathBuilder p, float dx, float lineDx, float lineDy) {
        p.horizontalLineToRelative(dx);
        p.lineToRelative(lineDx, lineDy);
        p.close();
        return p.getNodes();
    }

    /**
     * Closes, shuts down, recycles or releases the given object depending on its type.
     * Throws IllegalArgumentException for any other type.
     */
    public static void closeResource(Object closeable) throws Exception {
        // A null argument matches no branch and ends in IllegalArgumentException. An AutoCloseable
        // object takes this first branch even if it also matches a later type.
        if (closeable instanceof AutoCloseable) {
            ((AutoCloseable) closeable).close();
        } else if (closeable instanceof ExecutorService) {
            ExecutorService es = (ExecutorService) closeable;
            // The shared common pool and executors that have already terminated are left alone.
            if (es != ForkJoinPool.commonPool() && !es.isTerminated()) {
                boolean interrupted = false;
                es.shutdown();
                boolean terminated = false;
                // Waits in one-day slices until termination. The first interrupt escalates to
                // shutdownNow, and any later interrupts only restart the wait.
                while (!terminated) {
                    try {
                        terminated = es.awaitTermination(1, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        if (!interrupted) {
                            es.shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                // Restores the interrupt status that the wait loop swallowed, so the caller still
                // sees it.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        } else if (closeable instanceof TypedArray) {
            ((TypedArray) closeable).recycle();
        } else if (closeable instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) closeable).release();
        } else if (closeable instanceof MediaDrm) {
            ((MediaDrm) closeable).release();
        } else {
            throw new IllegalArgumentException();
        }
    }

    public static void lineAndClose(PathBuilder p, float dy, float x, float y) {
        p.verticalLineToRelative(dy);
        p.lineTo(x, y);
        p.close();
    }

    public static void appendRelativeLines(PathBuilder p, float dx, float y, float lineDx, float lineDy) {
        p.horizontalLineToRelative(dx);
        p.verticalLineTo(y);
        p.lineToRelative(lineDx, lineDy);
    }

    /**
     * For (0,0,10,5,-10) the points are (0,0), (0,10), (5,10), (5,0), and the path is left open.
     */
    public static PathBuilder createRelativeRectPath(float startX, float startY, float dy, float dx, float dy2) {
        PathBuilder p = new PathBuilder();
        p.moveTo(startX, startY);
        p.verticalLineToRelative(dy);
        p.horizontalLineToRelative(dx);
        p.verticalLineToRelative(dy2);
        return p;
    }

    public static void appendClosedBox(PathBuilder p, float dx, float dy, float x) {
        p.horizontalLineToRelative(dx);
        p.verticalLineToRelative(dy);
        p.horizontalLineTo(x);
        p.close();
    }

    /**
     * Every edge is an offset, so the shape meets its start point only when dx2 = -dx and dy2 =
     * -dy, as with (4,3,-4,-3).
     */
    public static void appendClosedRelativeRect(PathBuilder p, float dx, float dy, float dx2, float dy2) {
        p.horizontalLineToRelative(dx);
        p.verticalLineToRelative(dy);
        p.horizontalLineToRelative(dx2);
        p.verticalLineToRelative(dy2);
        p.close();
    }

    public static void appendAbsoluteRect(PathBuilder p, float x, float y, float dx, float dy) {
        p.horizontalLineTo(x);
        p.verticalLineTo(y);
        p.horizontalLineToRelative(dx);
        p.verticalLineToRelative(dy);
    }
}
