/* What Glide's annotation processor writes for the app's MyAppGlideModule; the build runs no processor, since util/ already holds the generated request classes. */
package com.bumptech.glide;

import android.content.Context;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import java.util.Collections;
import java.util.Set;

/**
 * Hands each Glide configuration hook to one MyAppGlideModule instance, so the builder options,
 * registered components and manifest-parsing choice all come from that module.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final cn.sylatec.medtime.util.MyAppGlideModule appGlideModule = new cn.sylatec.medtime.util.MyAppGlideModule();
    GeneratedAppGlideModuleImpl() {}
    @Override public void applyOptions(Context context, GlideBuilder builder) { appGlideModule.applyOptions(context, builder); }
    @Override public void registerComponents(Context context, Glide glide, Registry registry) { appGlideModule.registerComponents(context, glide, registry); }
    @Override public boolean isManifestParsingEnabled() { return appGlideModule.isManifestParsingEnabled(); }
    /**
     * The empty set excludes no module classes.
     */
    @Override Set<Class<?>> getExcludedModuleClasses() { return Collections.emptySet(); }
    @Override RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Each RequestManager that Glide builds through this factory is a GlideRequestManager on
        // the same Glide, lifecycle, tree node and context, so request managers obtained through
        // Glide are of that subclass.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                return new cn.sylatec.medtime.util.GlideRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
