/*
 * Binds a ConstraintLayout holding ten frame layouts, ten image views and one caption text view,
 * and keeps each in a public final field. bind is the only way to build an instance: it looks the
 * 21 children up one by one in ascending ID order and either returns a binding with all of them
 * present or throws on the first one missing. The root appears twice in the result, as rootLayout
 * and as contentLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

public final class IconGridBinding {
    /**
     * Holds the root passed to bind; it is the same object as contentLayout.
     */
    private final ConstraintLayout rootLayout;
    public final FrameLayout frameStart;
    public final FrameLayout frameEnd;
    public final ImageView imageTop;
    public final ImageView imageBottom;
    /**
     * Set from the root view itself rather than from a lookup, so it always equals rootLayout.
     */
    public final ConstraintLayout contentLayout;
    public final FrameLayout frameLeft;
    public final FrameLayout frameRight;
    public final ImageView imageLeftTop;
    public final ImageView imageLeftBottom;
    public final FrameLayout frameMidA;
    public final FrameLayout frameMidB;
    public final ImageView imageMidA;
    public final ImageView imageMidB;
    public final FrameLayout frameLowA;
    public final FrameLayout frameLowB;
    public final ImageView imageLowA;
    public final ImageView imageLowB;
    /**
     * The only text view in the grid; the other 20 looked-up fields are frames and images.
     */
    public final TextView captionText;
    public final FrameLayout frameTailA;
    public final FrameLayout frameTailB;
    public final ImageView imageTailA;
    public final ImageView imageTailB;

    /**
     * Stores the given references as they are; callers reach it only through bind, which checks
     * every looked-up view for null first.
     */
    private IconGridBinding(ConstraintLayout rootLayout, FrameLayout frameStart, FrameLayout frameEnd,
                            ImageView imageTop, ImageView imageBottom, ConstraintLayout contentLayout,
                            FrameLayout frameLeft, FrameLayout frameRight, ImageView imageLeftTop,
                            ImageView imageLeftBottom, FrameLayout frameMidA, FrameLayout frameMidB,
                            ImageView imageMidA, ImageView imageMidB, FrameLayout frameLowA, FrameLayout frameLowB,
                            ImageView imageLowA, ImageView imageLowB, TextView captionText, FrameLayout frameTailA,
                            FrameLayout frameTailB, ImageView imageTailA, ImageView imageTailB) {
        this.rootLayout = rootLayout;
        this.frameStart = frameStart;
        this.frameEnd = frameEnd;
        this.imageTop = imageTop;
        this.imageBottom = imageBottom;
        this.contentLayout = contentLayout;
        this.frameLeft = frameLeft;
        this.frameRight = frameRight;
        this.imageLeftTop = imageLeftTop;
        this.imageLeftBottom = imageLeftBottom;
        this.frameMidA = frameMidA;
        this.frameMidB = frameMidB;
        this.imageMidA = imageMidA;
        this.imageMidB = imageMidB;
        this.frameLowA = frameLowA;
        this.frameLowB = frameLowB;
        this.imageLowA = imageLowA;
        this.imageLowB = imageLowB;
        this.captionText = captionText;
        this.frameTailA = frameTailA;
        this.frameTailB = frameTailB;
        this.imageTailA = imageTailA;
        this.imageTailB = imageTailB;
    }

    /**
     * Walks the children through 21 nested null checks; each level assigns id, looks up one view,
     * and enters the next level only when that view was found, so no binding is ever built with a
     * missing child.
     */
    @NonNull
    public static IconGridBinding bind(@NonNull View rootView) {
        // id is declared outside the nesting because the throw after it needs the last ID tried;
        // it starts at the frameStart lookup.
        int id = 2131296414;
        FrameLayout frameStart = ViewBindings.findChildViewById(rootView, id);
        // Worked case: if frameStart is present but frameEnd is not, id is 2131296415 when control
        // leaves this block, and that is the ID reported.
        if (frameStart != null) {
            id = 2131296415;
            FrameLayout frameEnd = ViewBindings.findChildViewById(rootView, id);
            if (frameEnd != null) {
                id = 2131296416;
                ImageView imageTop = ViewBindings.findChildViewById(rootView, id);
                if (imageTop != null) {
                    id = 2131296417;
                    ImageView imageBottom = ViewBindings.findChildViewById(rootView, id);
                    if (imageBottom != null) {
                        // The root is cast here, after the first four lookups succeed, not at the
                        // start: a non-ConstraintLayout root with frameStart missing yields the
                        // NullPointerException, while one with those four present yields
                        // ClassCastException before frameLeft is searched.
                        ConstraintLayout contentLayout = (ConstraintLayout) rootView;
                        id = 2131296419;
                        // From here the chain repeats the same pattern for each remaining child,
                        // so adding a view means adding one more nesting level with its own id
                        // assignment and a matching constructor argument.
                        FrameLayout frameLeft = ViewBindings.findChildViewById(rootView, id);
                        if (frameLeft != null) {
                            id = 2131296420;
                            FrameLayout frameRight = ViewBindings.findChildViewById(rootView, id);
                            if (frameRight != null) {
                                id = 2131296421;
                                ImageView imageLeftTop = ViewBindings.findChildViewById(rootView, id);
                                if (imageLeftTop != null) {
                                    id = 2131296422;
                                    ImageView imageLeftBottom = ViewBindings.findChildViewById(rootView, id);
                                    if (imageLeftBottom != null) {
                                        id = 2131296423;
                                        FrameLayout frameMidA = ViewBindings.findChildViewById(rootView, id);
                                        if (frameMidA != null) {
                                            id = 2131296424;
                                            FrameLayout frameMidB = ViewBindings.findChildViewById(rootView, id);
                                            if (frameMidB != null) {
                                                id = 2131296425;
                                                ImageView imageMidA = ViewBindings.findChildViewById(rootView, id);
                                                if (imageMidA != null) {
                                                    id = 2131296426;
                                                    ImageView imageMidB = ViewBindings.findChildViewById(rootView, id);
                                                    if (imageMidB != null) {
                                                        id = 2131296427;
                                                        FrameLayout frameLowA = ViewBindings.findChildViewById(rootView, id);
                                                        if (frameLowA != null) {
                                                            id = 2131296428;
                                                            FrameLayout frameLowB = ViewBindings.findChildViewById(rootView, id);
                                                            if (frameLowB != null) {
                                                                id = 2131296429;
                                                                ImageView imageLowA = ViewBindings.findChildViewById(rootView, id);
                                                                if (imageLowA != null) {
                                                                    id = 2131296430;
                                                                    ImageView imageLowB = ViewBindings.findChildViewById(rootView, id);
                                                                    // Only the first missing view is reported: if
                                                                    // imageLowB and imageTailB are both absent, the
                                                                    // message names 2131296430 and imageTailB is never
                                                                    // looked up.
                                                                    if (imageLowB != null) {
                                                                        id = 2131296431;
                                                                        // findChildViewById returns its result through a
                                                                        // generic cast, so a view of another type under this
                                                                        // ID fails with ClassCastException at this
                                                                        // assignment, not with the missing-view error.
                                                                        TextView captionText = ViewBindings.findChildViewById(rootView, id);
                                                                        if (captionText != null) {
                                                                            id = 2131296432;
                                                                            FrameLayout frameTailA = ViewBindings.findChildViewById(rootView, id);
                                                                            if (frameTailA != null) {
                                                                                id = 2131296433;
                                                                                FrameLayout frameTailB = ViewBindings.findChildViewById(rootView, id);
                                                                                if (frameTailB != null) {
                                                                                    id = 2131296434;
                                                                                    ImageView imageTailA = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (imageTailA != null) {
                                                                                        id = 2131296435;
                                                                                        ImageView imageTailB = ViewBindings.findChildViewById(rootView, id);
                                                                                        // This is the last of the 21 checks; reaching its
                                                                                        // body means every child exists.
                                                                                        if (imageTailB != null) {
                                                                                            // contentLayout is passed twice, first as rootLayout
                                                                                            // and again in its own slot; the argument order must
                                                                                            // match the constructor's parameter list exactly,
                                                                                            // since several neighbours share a type and a swap
                                                                                            // would still compile.
                                                                                            return new IconGridBinding(contentLayout, frameStart, frameEnd, imageTop, imageBottom,
                                                                                                    contentLayout, frameLeft, frameRight, imageLeftTop, imageLeftBottom, frameMidA,
                                                                                                    frameMidB, imageMidA, imageMidB, frameLowA, frameLowB, imageLowA, imageLowB,
                                                                                                    captionText, frameTailA, frameTailB, imageTailA, imageTailB);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any of the nested checks fails; getResources().getResourceName converts the
        // stored id into the resource's name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        // A NullPointerException rather than a dedicated type is thrown, so callers handling
        // missing views must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
