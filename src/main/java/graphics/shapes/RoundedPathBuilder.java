/*
 * Builds a closed Path for a rectangle whose four corners each get their own radius. Radii are
 * first clamped to between zero and half the shorter side. The outline is then traced
 * counterclockwise from the right edge, with a quadratic curve at each rounded corner.
 */
package graphics.shapes;

import android.graphics.Path;

public final class RoundedPathBuilder {

    public static final RoundedPathBuilder instance = new RoundedPathBuilder();


    public final Path buildPath(float left, float top, float right, float bot, float tl, float tr, float br, float bl) {


        Path path = new Path();


        if (tl < 0) {
            tl = 0;
        }

        if (tr < 0) {
            tr = 0;
        }

        if (br < 0) {
            br = 0;
        }

        if (bl < 0) {
            bl = 0;
        }

        // A 100 × 40 box caps every radius at min(100, 40) / 2 = 20, so a requested 30 becomes 20.
        float right_left = right - left;
        float bot_top = bot - top;

        if (tl > Math.min(right_left, bot_top) / 2) {
            tl = Math.min(right_left, bot_top) / 2;
        }

        if (tr > Math.min(right_left, bot_top) / 2) {
            tr = Math.min(right_left, bot_top) / 2;
        }


        if (br > Math.min(right_left, bot_top) / 2) {
            br = Math.min(right_left, bot_top) / 2;
        }


        if (bl > Math.min(right_left, bot_top) / 2) {
            bl = Math.min(right_left, bot_top) / 2;
        }


        // Starting below the top-right corner means the closing rLineTo up the right edge ends
        // exactly at this point.
        path.moveTo(right, top + tr);

        if (tr > 0) {
            // The corner's control point is the true corner, which gives a quadratic approximation
            // of a round arc.
            path.rQuadTo(0, -tr, -tr, -tr);
        } else {
            // With a zero radius, these relative moves have zero length and leave a sharp corner.
            path.rLineTo(0, -tr);
            path.rLineTo(-tr, 0);
        }

        // The straight length is what is left after both corner radii, so a side with two radii of
        // half its length has no straight part.
        path.rLineTo(-(right - left - tr - tl), 0);

        if (tl > 0) {
            path.rQuadTo(-tl, 0, -tl, tl);
        } else {
            path.rLineTo(-tl, 0);
            path.rLineTo(0, tl);
        }

        path.rLineTo(0, bot - top - tl - bl);

        if (bl > 0) {
            path.rQuadTo(0, bl, bl, bl);
        } else {
            path.rLineTo(0, bl);
            path.rLineTo(bl, 0);
        }

        path.rLineTo(right - left - bl - br, 0);

        if (br > 0) {
            path.rQuadTo(br, 0, br, -br);
        } else {
            path.rLineTo(br, 0);
            path.rLineTo(0, -br);
        }
        path.rLineTo(0, -(bot - top - br - tr));
        path.close();

        return path;
    }

}
