/*
 * Builds each request manager Glide asks for as a GlideRequests, passing Glide, the lifecycle, the
 * tree node and the context through unchanged.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.garrevik.framework.imageloader.glide.GlideRequests;

/**
 * What Glide's annotation processor writes next to {@link GeneratedAppGlideModuleImpl}: request
 * managers are built as GlideRequests.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // GlideApp's with methods cast to GlideRequests, so returning any other RequestManager
        // here would make those casts throw.
        return new GlideRequests(glide, lifecycle, treeNode, context);
    }
}
