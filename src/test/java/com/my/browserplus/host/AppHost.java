package com.my.browserplus.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Host set-up shared by the Robolectric tests and AppStart. */
public final class AppHost {
    private AppHost() {}

    /** Storage as on a device: the app's uid owns its package, and there is an external volume, mounted. */
    public static void storage() {
        // each test has its own folders; FileProvider would keep the roots of the first test that used it
        try {
            // FileProvider keeps its roots in a static map across tests; emptying it makes the
            // next use read the roots again from this test's folders.
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // If a newer androidx drops or renames the field, setup fails here rather than running
            // on the previous test's roots.
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The app's uid is mapped to its own package name, so code that looks up the caller's
        // package by uid finds it.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // on a device the public folders (Download, Pictures) lie inside the external storage directory
        ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory("").toPath());
    }

    /** Points the vendor-server setting (ConfigStore's "validdomain") and the log reports at the given address; ConfigStore is a
     *  process-wide singleton that would keep the preferences of the previous test's application. */
    public static void domain(String url) throws Exception {
        // The singleton is set to null so the next getInstance builds a new one on this test's
        // application and preferences.
        java.lang.reflect.Field instance = com.my.browserplus.config.ConfigStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // This has to come after the reset, or the value would go into the old instance.
        com.my.browserplus.config.ConfigStore.getInstance().putString("validdomain", url);
        // the code's fixed hosts (*.example, ParamsInterceptor) go to the same address, unless the test chose another
        android.content.SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", android.content.Context.MODE_PRIVATE);
        // A test that stored its own fixedhost before calling this keeps it. commit writes before
        // returning, so the Glide loader's next read sees it.
        if (!config.contains("fixedhost")) {
            config.edit().putString("fixedhost", url).commit();
        }
        // the log reports' host (BrowserUtils.logUrl) has no setting of its own: the same address, under /log/
        com.tormetra.publiccode.util.BrowserUtils.logUrl = url + "/log/";
    }

    /** An address on this machine where nothing answers. */
    public static String nothingAnswers() throws java.io.IOException {
        // Port 0 takes a free port. The socket closes when this returns, so nothing listens there
        // and connections are refused at once instead of waiting.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Each test creates BrowserApplication again, which sets Glide's view tag id again. */
    public static void releaseGlideTag() throws Exception {
        // Glide lets the view tag id be set again only while this static flag is false.
        java.lang.reflect.Field used = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
    }

    /**
     * Depth-first in child order; gives the first BrowserWebView found, or null if there is none.
     */
    public static com.my.browserplus.view.BrowserWebView findWebView(android.view.View view) {
        if (view instanceof com.my.browserplus.view.BrowserWebView) {
            return (com.my.browserplus.view.BrowserWebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                com.my.browserplus.view.BrowserWebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only the activity's top-level support fragments are searched; null if none is a
     * HomeFragment.
     */
    public static com.my.browserplus.fragment.HomeFragment home(androidx.fragment.app.FragmentActivity activity) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.my.browserplus.fragment.HomeFragment) {
                return (com.my.browserplus.fragment.HomeFragment) fragment;
            }
        }
        return null;
    }

    /** Runs the main looper (network answers arrive on it) until the activity starts another one. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // At most 100 rounds. Each moves the looper clock on 100 ms and sleeps 50 ms of real time
        // for background threads, so it gives up after 10 s of looper time (about 5 s real) and
        // returns null.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The app's start as AppStart does it: storage, the vendor domain, the launcher intent of SplashActivity,
     *  the consent accepted, and the main screen that the splash starts, set up. */
    public static com.my.browserplus.BrowserActivity start(String domain) throws Exception {
        storage();
        domain(domain);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), com.my.browserplus.SplashActivity.class);
        com.my.browserplus.SplashActivity splash =
                org.robolectric.Robolectric.buildActivity(com.my.browserplus.SplashActivity.class, launcher).setup().get();
        // The consent dialog may not show at all; instanceof also covers a null dialog.
        android.app.Dialog consent = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (consent instanceof android.app.AlertDialog && consent.isShowing()) {
            ((android.app.AlertDialog) consent).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Replaced before the browser activity is set up, so its picture loads already use the
        // rerouted loader.
        glideToFixedHost();
        // If the splash started nothing in time, nextStarted gives null and follow throws on it.
        return follow(splash, nextStarted(splash));
    }

    public static com.my.browserplus.BrowserActivity start() throws Exception {
        // With nothing answering, the app's network calls fail fast.
        return start(nothingAnswers());
    }

    /** Sets up the activity that the intent names, as the system would after startActivity. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Intent started) throws Exception {
        // The intent must name an explicit component. The cast is unchecked, so a wrong T shows up
        // as a ClassCastException in the caller.
        Class<T> type = (Class<T>) Class.forName(started.getComponent().getClassName());
        T next = org.robolectric.Robolectric.buildActivity(type, started).setup().get();
        // Runs what setup posted to the main looper, so the activity is in its settled state when
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    /** Sets up the activity that `from` started last. */
    public static <T extends Activity> T follow(Activity from) throws Exception {
        // Runs the looper first, so a startActivity that was posted to it gets recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return follow(from, started);
    }

    /** The vendor server's stand-in (stubs/vendor-server) for one test: start() runs it on 127.0.0.1 at a free port,
     *  answering from a copy of its data files (not what a run of it stored), and gives its address; file(name) is one
     *  of its files there (settings.properties, store/posts/43.txt ...); it stops after the test, and Glide's view tag is released. */
    public static class Vendor extends org.junit.rules.TemporaryFolder {
        private com.sun.net.httpserver.HttpServer server;

        public String start() throws Exception {
            // The path is relative to the working directory, the project root under mvn.
            java.nio.file.Path data = java.nio.file.Paths.get("stubs/vendor-server/data");
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(data)) {
                for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files::iterator) {
                    // Files under store are what a run of the server saves, so each test starts
                    // without them.
                    if (!java.nio.file.Files.isDirectory(file) && !data.relativize(file).startsWith("store")) {
                        java.nio.file.Files.createDirectories(file(data.relativize(file).toString()).getParent());
                        // REPLACE_EXISTING lets start() run twice in one test without failing on
                        // files that are already there.
                        java.nio.file.Files.copy(file, file(data.relativize(file).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            // Port 0 takes a free port, and the server serves from the temporary folder, not from
            // the source data.
            server = vendorserver.VendorServer.start(0, getRoot().toPath());
            return "http://127.0.0.1:" + server.getAddress().getPort();
        }

        public java.nio.file.Path file(String name) {
            return getRoot().toPath().resolve(name);
        }

        @Override
        protected void after() {
            // The server is null when the test never called start().
            if (server != null) {
                server.stop(0);
            }
            try {
                // The Glide tag is released even when no server was started.
                releaseGlideTag();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // The folder is deleted last, after the server has stopped.
            super.after();
        }
    }

    /** Runs the main looper (network answers arrive on it), moving its clock on 100 ms a step, until the condition holds; fails after 10 s. */
    public static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each step, so one that already holds returns at once.
        // 100 steps × 100 ms gives the 10 s.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // One last check after the final step, so a condition reached on step 100 still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached in 10 s");
        }
    }

    /** Taps the home page's city, types the city in ChoiceCityActivity and hands its result back to the browser. */
    public static void chooseCity(com.my.browserplus.BrowserActivity browser, String city) throws Exception {
        // onScreen fails the test if the city view is hidden or covered, instead of clicking
        // something the user could not reach.
        onScreen(browser.findViewById(com.my.browserplus.R.id.tv_city)).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        com.my.browserplus.ChoiceCityActivity choice = org.robolectric.Robolectric.buildActivity(com.my.browserplus.ChoiceCityActivity.class, started.intent).setup().get();
        // Depends on ChoiceCityActivity's layout: the input must be the first child of the content
        // view's first child.
        android.widget.EditText input = (android.widget.EditText) ((android.view.ViewGroup) ((android.view.ViewGroup) choice.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        input.setText(city);
        // The Done key is how the typed city gets submitted.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // The activity is finishing once it has set its result.
        AppHost.until(choice::isFinishing);
        // The result goes back under the original request intent, as the system would deliver it.
        shadowOf(browser).receiveResult(started.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
    }
    /** The list once the screen is laid out (the looper run), its rows on screen as views. */
    public static <T extends android.view.View> T layOut(T view) {
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** The view as the user finds it once the screen (or dialog) is laid out: shown, with a size, inside its window. */
    public static <T extends android.view.View> T onScreen(T view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        android.view.View window = view.getRootView();
        // The whole view must lie inside the root view. For example, in a 1080-wide window a view
        // 100 wide at x 1000 ends at 1100 and fails.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || at[0] < 0 || at[1] < 0
                || at[0] + view.getWidth() > window.getWidth() || at[1] + view.getHeight() > window.getHeight()) {
            throw new AssertionError("not on screen: " + view + " at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight());
        }
        // a finger put down at its centre: the view that takes the touch is this one, one inside it, or one holding it (a list)
        android.view.View taker = touch(view, android.view.MotionEvent.ACTION_DOWN);
        // The gesture is cancelled so the probe causes no click and leaves no touch target behind.
        touch(view, android.view.MotionEvent.ACTION_CANCEL);
        // An ancestor counts as the taker because a list may take the touch for its rows.
        if (taker != view && !isInside(taker, view) && !isInside(view, taker)) {
            throw new AssertionError("covered: " + view + " (a touch at its centre goes to " + taker + ")");
        }
        return view;
    }

    /** A finger's tap on the view (which must be on screen): down and up at its centre, and the looper run. */
    public static void tap(android.view.View view) {
        // onScreen's probe ended with a cancel, so this down and up form a fresh gesture that the
        // view reads as a click.
        touch(onScreen(view), android.view.MotionEvent.ACTION_DOWN);
        touch(view, android.view.MotionEvent.ACTION_UP);
        // The click runs from a message posted on ACTION_UP; running the looper is what performs
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dispatches the event at the view's centre to its window; gives the innermost view that holds the touch. */
    private static android.view.View touch(android.view.View view, int action) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates are used because the event goes to the root view. Down time, event
        // time and meta state are all 0.
        android.view.MotionEvent event = android.view.MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        android.view.View taker = view.getRootView();
        taker.dispatchTouchEvent(event);
        event.recycle();
        // Follows ViewGroup's private first-touch-target chain down to the innermost view that
        // kept the touch. After a cancel the chain is empty and the root comes back.
        for (Object target; taker instanceof android.view.ViewGroup
                && (target = org.robolectric.util.ReflectionHelpers.getField(taker, "mFirstTouchTarget")) != null; ) {
            taker = org.robolectric.util.ReflectionHelpers.getField(target, "child");
        }
        return taker;
    }

    /**
     * Only strict ancestors count; a view is not inside itself.
     */
    private static boolean isInside(android.view.View view, android.view.View group) {
        for (android.view.ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == group) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper, its clock standing, while the app's background threads work, until done (at most 10 s). */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // idle() runs only tasks that are already due; the clock is never moved, so delayed
        // messages stay queued. 1000 × 10 ms gives 10 s of real time.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("the app did not get there");
        }
    }

    /** Glide fetches pictures with its own HttpURLConnection, not the app's OkHttp: pictures on the code's fixed hosts
     *  (*.example, the weather icons) go to the fixedhost setting's address too, as ParamsInterceptor sends requests. */
    private static void glideToFixedHost() {
        Application app = RuntimeEnvironment.getApplication();
        // replace removes every loader registered for GlideUrl to InputStream and leaves this one
        // as the only one.
        com.bumptech.glide.Glide.get(app).getRegistry().replace(com.bumptech.glide.load.model.GlideUrl.class, java.io.InputStream.class,
                new com.bumptech.glide.load.model.ModelLoaderFactory<com.bumptech.glide.load.model.GlideUrl, java.io.InputStream>() {
                    @Override
                    public com.bumptech.glide.load.model.ModelLoader<com.bumptech.glide.load.model.GlideUrl, java.io.InputStream> build(
                            com.bumptech.glide.load.model.MultiModelLoaderFactory loaders) {
                        return new com.bumptech.glide.load.model.ModelLoader<com.bumptech.glide.load.model.GlideUrl, java.io.InputStream>() {
                            @Override
                            public LoadData<java.io.InputStream> buildLoadData(com.bumptech.glide.load.model.GlideUrl url, int width, int height,
                                                                              com.bumptech.glide.load.Options options) {
                                // HttpUrl.get throws on an address that is not http or https.
                                okhttp3.HttpUrl target = okhttp3.HttpUrl.get(url.toStringUrl());
                                // fixedhost is read on each load, so a change made during a test
                                // applies to the next picture. An empty or missing value parses to
                                // null and leaves the address as it is.
                                okhttp3.HttpUrl local = okhttp3.HttpUrl.parse(app.getSharedPreferences("config", android.content.Context.MODE_PRIVATE).getString("fixedhost", ""));
                                if (local != null && target.host().endsWith(".example")) {
                                    // Only scheme, host and port change; path and query stay.
                                    target = target.newBuilder().scheme(local.scheme()).host(local.host()).port(local.port()).build();
                                }
                                // The original url stays the cache key. 2500 is the fetcher's
                                // timeout in ms.
                                return new LoadData<>(url, new com.bumptech.glide.load.data.HttpUrlFetcher(new com.bumptech.glide.load.model.GlideUrl(target.toString()), 2500));
                            }

                            @Override
                            public boolean handles(com.bumptech.glide.load.model.GlideUrl url) {
                                // Accepts every GlideUrl, since it is now the only loader for
                                // them.
                                return true;
                            }
                        };
                    }

                    @Override
                    public void teardown() {
                    }
                });
    }
}
