// The start command (README: mvn -B -q test-compile exec:exec@start), not a test: starts the MQTT broker and the SDK
// server stand-in, launches the launcher activity of the project's manifest (under its SDKApplication) in Robolectric,
// waits for login and push, sends one push message, prints what the SDK did and ends by itself.
package stubs.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.subscribe.MqttLibs.connect.MqttManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static final int SERVER_PORT = 18765, BROKER_PORT = 18831;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "app run finished" : "app run failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the main looper until the condition holds; false when the time runs out. */
    public static boolean idleUntil(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    @Test
    public void run() throws Exception {
        Broker broker = new Broker(BROKER_PORT);
        SdkServer server = new SdkServer(SERVER_PORT, "127.0.0.1", BROKER_PORT);
        broker.start();
        server.start();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("launching " + RuntimeEnvironment.getApplication().getClass().getName() + " / " + main.getName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, launch).setup();
            idleUntil(() -> MqttManager.getInstance().isConneect(), 20000);
            System.out.println("uid " + GlobalParams.uid + ", push connected: " + MqttManager.getInstance().isConneect());
            idleUntil(() -> false, 1000);
            broker.publish("wy/" + GlobalParams.uid + "/push", "{\"type\":\"alert\",\"title\":\"Notice\","
                    + "\"message\":\"Hello from the push server\",\"buttons\":[{\"label\":\"OK\",\"click\":{\"action\":\"close\"}}]}");
            idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000);
            System.out.println("push alert shown: " + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            System.out.println("requests: init " + server.requests("init").size() + ", login_guest "
                    + server.requests("login_guest").size() + ", subscribe " + server.requests("subscribe").size());
            controller.pause().stop().destroy();
        } finally {
            server.stop();
            broker.stop();
        }
    }
}
