/*
 * Builds a route from successive screen points for drawing. It keeps one whole Path and a list of
 * per-segment paths, each with its measured length and a linear gradient from the segment's start
 * colour to its end colour. getTotalLength sums the segment lengths and also rescales the
 * animation duration from that total. Call it before getDuration to get the scaled value.
 */
package com.oblator.base.feverhealthy.map;

import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Shader;

import java.util.ArrayList;

public class RoutePathDrawer {
    /**
     * Upper bound for the scaled duration in milliseconds; the default before any scaling is
     * stepDuration.
     */
    private final long maxDuration = 5000;
    private final long stepDuration = 2000;
    private final int designWidth = 1080;

    private long duration = stepDuration;
    private final float durationScale = 2000.0f;

    private ArrayList<RouteSegment> segments = new ArrayList<>();
    private Path path;
    private PathMeasure pathMeasure;

    private int viewWidth = designWidth;

    /**
     * At viewWidth 1080 the threshold is 1080 * 2000 / 1080 = 2000. A total length of 3000 gives
     * ratio 1.5 and a duration of 3000 ms; 12000 gives 12000 ms, which is capped to 5000; a length
     * of 2000 or less leaves the current duration unchanged.
     */
    private void adjustDuration(float totalPathLength) {
        float designDurationRatio = (viewWidth * durationScale / designWidth);
        float ratio = totalPathLength / designDurationRatio;
        if (ratio <= 1) {
            return;
        }
        long scaledDuration = (long)(ratio * durationScale);
        if (scaledDuration >= maxDuration) {
            setDuration(maxDuration);
            return;
        }

        setDuration(scaledDuration);
    }

    public void addSegment(Point fromPoint,Point point, int fromColor, int color){

        // Only the first call places the whole path's start at fromPoint. Later calls extend it
        // from its last point to point and do not use fromPoint for the whole path.
        if (path == null) {
            path = new Path();
            path.moveTo(fromPoint.x, fromPoint.y);
            path.lineTo(point.x, point.y);
        }
        path.lineTo(point.x, point.y);

        Path segmentPath = new Path();
        segmentPath.moveTo(fromPoint.x, fromPoint.y);
        segmentPath.lineTo(point.x, point.y);
        // Measures this one segment only, so each RouteSegment holds its own length rather than a
        // running total.
        pathMeasure = new PathMeasure(segmentPath, false);

        // CLAMP holds fromColor before the start point and color past the end point, so the
        // gradient covers exactly this segment.
        LinearGradient gradient = new LinearGradient(fromPoint.x, fromPoint.y,point.x,point.y,
                new int[]{fromColor, color},
                null,
                Shader.TileMode.CLAMP);
        RouteSegment segment = new RouteSegment(segmentPath, pathMeasure.getLength(), gradient);
        segment.setPoint(point);
        segment.setColor(color);
        segments.add(segment);
        // The index equals the segment's position in the list, since it is set right after
        // appending.
        segment.setIndex(segments.size() - 1);
    }



    public long getDuration() {
        return duration;
    }

    /**
     * Also changes duration through adjustDuration, so each call can update what getDuration
     * returns.
     */
    public float getTotalLength() {
        float totalLength = 0;
        if (segments != null) {
            int count  = segments.size();
            for (int i = 0; i < count; i ++) {
                totalLength += segments.get(i).getLength();
            }
        }

        adjustDuration(totalLength);

        return totalLength;
    }

    public ArrayList<RouteSegment> getSegments() {
        return segments;
    }

    public Path getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * One drawable piece of the route: its path, gradient shader, length, end point, end colour
     * and list position.
     */
    public class RouteSegment {
        private Path path;
        private Shader shader;
        private float length;
        private Point point;
        private int color;
        private int index;

        public RouteSegment(Path path, float length, Shader shader) {
            this.path = path;
            this.length = length;
            this.shader = shader;
        }

        public int getColor() {
            return color;
        }

        public Point getPoint() {
            return point;
        }

        public Path getPath() {
            return path;
        }

        public float getLength() {
            return length;
        }

        public Shader getShader() {
            return shader;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setPoint(Point point) {
            this.point = point;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
