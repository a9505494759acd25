/*
 * Builds every RequestManager as the app's GlideRequests subclass, passing Glide, the lifecycle,
 * the tree node and the context through unchanged, so each manager the retriever returns is a
 * GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import app.glide.GlideRequests;

/**
 * Makes Glide.with(...) hand out the app's GlideRequests, as Glide's annotation processor would.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        return new GlideRequests(glide, lifecycle, treeNode, context);
    }
}
