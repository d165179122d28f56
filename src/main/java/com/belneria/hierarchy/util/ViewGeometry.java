/*
 * Maps a rectangle from a view's own coordinates into those of an ancestor view group, taking each
 * view's position, its parents' scroll and any transform into account. One Matrix and one RectF
 * are kept per thread and reused across calls.
 */
package com.belneria.hierarchy.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewGeometry {

    public static final ThreadLocal<Matrix> matrixCache = new ThreadLocal<>();
    public static final ThreadLocal<RectF> rectCache = new ThreadLocal<>();

    public static void getBoundsInGroup(ViewGroup group, View view, Rect bounds) {
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        mapRectToGroup(group, view, bounds);
    }

    /**
     * Recurses up to the ancestor, or to the first parent that is not a View, then pre-multiplies
     * each level's scroll, offset and transform, so the finished matrix takes a point in the
     * view's coordinates to the ancestor's. The ancestor's own scroll is not removed.
     */
    public static void concatMatrixToAncestor(ViewParent ancestor, View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View && parent != ancestor) {
            final View vp = (View) parent;
            concatMatrixToAncestor(ancestor, vp, matrix);
            matrix.preTranslate(-vp.getScrollX(), -vp.getScrollY());
        }

        matrix.preTranslate(view.getLeft(), view.getTop());

        final Matrix childMatrix = view.getMatrix();
        if (!childMatrix.isIdentity()) {
            matrix.preConcat(view.getMatrix());
        }
    }

    public static void mapRectToGroup(final ViewGroup ancestor, final View descendant,
                                      final Rect r) {
        Matrix matrix = matrixCache.get();
        if (matrix == null) {
            matrix = new Matrix();
            matrixCache.set(matrix);
        } else {
            matrix.reset();
        }

        concatMatrixToAncestor(ancestor, descendant, matrix);

        RectF rect = rectCache.get();
        if (rect == null) {
            rect = new RectF();
            rectCache.set(rect);
        }

        rect.set(r);
        matrix.mapRect(rect);
        // Adds 0.5 before the int cast to round, so for example 10.6 becomes 11 and 10.4 becomes
        // 10.
        r.set(
                (int) (rect.left + 0.5f),
                (int) (rect.top + 0.5f),
                (int) (rect.right + 0.5f),
                (int) (rect.bottom + 0.5f));
    }
}
