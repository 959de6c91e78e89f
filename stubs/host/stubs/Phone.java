// The phone (Robolectric, whose MediaPlayer plays any stream) and the config server's replacement, serving
// a folder over HTTP on this machine. start() serves stubs/config, launches the app and prints its screen.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import net.pelvonia.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class Phone {

	/** Serves the folder at the port of the app's config_url */
	public static HttpServer serve(File folder) throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8917), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	/** Runs the main thread's work until the condition holds, for 10 s at most */
	public static void settle(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println(((TextView) view).getText());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		else
			System.out.println("(" + view.getClass().getSimpleName() + ")");
	}

	@Test
	public void start() throws Exception {
		HttpServer server = serve(new File("stubs/config"));
		XMainActivity activity = Robolectric.setupActivity(XMainActivity.class);
		settle(() -> activity.findViewById(R.id.main__facebook_login).isShown());
		print(activity.findViewById(android.R.id.content));
		System.out.println("-- Continue anonymously:");
		activity.findViewById(R.id.facebook__btn_cancel).performClick();
		settle(() -> false);
		print(activity.findViewById(android.R.id.content));
		server.stop(0);
	}
}
