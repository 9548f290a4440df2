// Stand-in for the Ariver resource module's resource context of a running app: the packages its
// pages load from, as the container's PackageQueryPoint makes them (the app's main package, which
// gets the files of the installed package, a package for each plugin the app names, the global
// ones), and the provider that finds a file by URL: under the app's host (vhost) or as
// https://resource/<path>, each as the ResourceInterceptPoints may replace it. The kernel
// registers one for each app that it prepares (AppPreparer, step SETUP) in ResourceContextManager,
// where ApiContext.getContent, the page's web view and the worker find it.
package com.alibaba.ariver.resource.runtime;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.file.AOMPFileTinyAppUtils;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.content.ResourceProvider;
import com.alibaba.ariver.resource.api.extension.PackageQueryPoint;
import com.alibaba.ariver.resource.api.extension.ResourceInterceptPoint;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.parser.PackageParseUtils;
import com.alibaba.ariver.resource.parser.ParseContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AppResourceContext implements ResourceContext, ResourceProvider {
    private final App app;
    private final String prefix;
    private ResourcePackage mainPackage;
    private final List<ResourcePackage> packages = new ArrayList<>();

    private AppResourceContext(App app, AppModel appModel) {
        this.app = app;
        String vhost = appModel.getAppInfoModel() == null ? null : appModel.getAppInfoModel().getVhost();
        prefix = vhost == null || vhost.isEmpty() ? "" : vhost.endsWith("/") ? vhost : vhost + "/";
    }

    /**
     * Makes the app's packages (the files of the package installed at installPath go into its main
     * package) and registers the context for the app.
     */
    public static AppResourceContext register(App app, AppModel appModel, String installPath) {
        AppResourceContext context = new AppResourceContext(app, appModel);
        PackageQueryPoint query = ExtensionPoint.as(PackageQueryPoint.class).node(app).create();
        context.mainPackage = query.getMainPackage(context);
        ParseContext parse = new ParseContext();
        parse.appId = app.getAppId();
        parse.onlineHost = appModel.getAppInfoModel().getVhost();
        parse.packagePath = installPath;
        for (Resource resource : PackageParseUtils.parsePackage(parse).values()) {
            context.mainPackage.add(resource);
        }
        List<PluginModel> plugins = appModel.getAppInfoModel().getPlugins();
        for (int i = 0; plugins != null && i < plugins.size(); i++) {
            context.packages.add(query.createPluginPackage(appModel, plugins.get(i), context));
        }
        context.packages.addAll(query.getResourcePackages(context));
        ResourceContextManager.getInstance().put(context);
        RVLogger.d("AriverRes:ResourceContext", "registered " + app.getAppId() + " " + appModel.getAppVersion()
                + " from " + installPath + ", packages " + context.packages.size());
        return context;
    }

    @Override
    public String getAppId() {
        return app.getAppId();
    }

    @Override
    public App getApp() {
        return app;
    }

    @Override
    public ResourceProvider getContentProvider() {
        return this;
    }

    @Override
    public ResourcePackage getMainPackage() {
        return mainPackage;
    }

    /** The URL of a file of the package, by its path in the package. */
    public String urlOf(String path) {
        return prefix + path;
    }

    /**
     * The package's file at url (its host's, https://resource/<path> or a path relative to the
     * package; query and fragment aside), or null.
     */
    @Override
    public Resource getContent(String url) {
        if (url == null) {
            return null;
        }
        String key = url.split("[?#]", 2)[0];
        if (key.startsWith(AOMPFileTinyAppUtils.VIRTUAL_PREFIX)) {
            key = urlOf(key.substring(AOMPFileTinyAppUtils.VIRTUAL_PREFIX.length()));
        } else if (!key.contains("://")) {
            key = urlOf(key.startsWith("./") ? key.substring(2) : key);
        }
        Resource found = mainPackage.get(key);
        Resource replaced = found == null ? null
                : ExtensionPoint.as(ResourceInterceptPoint.class).node(app).create().intercept(found);
        return replaced != null ? replaced : found;
    }

    /**
     * A local copy of the package's file at url, for a caller that reads files by path (under the
     * cache folder, tinyapp_package/<appId>/), or null when the package has none.
     */
    public File localFile(String url) {
        Resource resource = getContent(url);
        if (resource == null || resource.getBytes() == null) {
            return null;
        }
        String path = resource.getUrl().startsWith(prefix) ? resource.getUrl().substring(prefix.length()) : resource.getUrl();
        File file = new File(app.getAppContext().getContext().getCacheDir(), "tinyapp_package/" + getAppId() + "/" + path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(resource.getBytes());
        } catch (IOException e) {
            RVLogger.w("AriverRes:ResourceContext", "can't copy " + url + ": " + e);
            return null;
        }
        return file;
    }

    /** A local copy of a file at url in the package of the app registered last that has it, or null. */
    public static File findLocalFile(String url) {
        for (ResourceContext context : ResourceContextManager.getInstance().newestFirst()) {
            File file = context instanceof AppResourceContext ? ((AppResourceContext) context).localFile(url) : null;
            if (file != null) {
                return file;
            }
        }
        return null;
    }
}
