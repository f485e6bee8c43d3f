// Stand-in for Play in-app review's ReviewInfo. The review stand-in's request always fails, so
// none is made.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
