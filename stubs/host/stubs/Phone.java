// The phone (Robolectric, whose MediaPlayer plays any stream) and the config server's replacement (a folder
// served over HTTP on this machine). start() serves stubs/config, launches XMainActivity and prints the screen.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import net.pelvonia.R;
import net.pelvonia.XMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	
	/** Serves the folder at the port of the app's config_url */
	public static HttpServer serve(File folder) throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8917), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? file.length() : -1);
			if (file.isFile())
				try (OutputStream out = exchange.getResponseBody()) {
					Files.copy(file.toPath(), out);
				}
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
	
	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println(indent + ((TextView) view).getText());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
		else
			System.out.println(indent + view.getClass().getSimpleName());
	}
	
	@Test
	public void start() throws Exception {
		HttpServer server = serve(new File("stubs/config"));
		XMainActivity activity = Robolectric.setupActivity(XMainActivity.class);
		settle(() -> activity.findViewById(R.id.main__facebook_login).isShown());
		print(activity.findViewById(android.R.id.content), "");
		System.out.println("-- Continue anonymously:");
		activity.findViewById(R.id.facebook__btn_cancel).performClick();
		settle(() -> false);
		print(activity.findViewById(android.R.id.content), "");
		server.stop(0);
	}
}
