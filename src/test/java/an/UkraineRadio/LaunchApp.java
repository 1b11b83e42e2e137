package an.UkraineRadio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stats.StatsServer;

/**
 * Starts the app in its host: Robolectric launches StartRadioApp beside the stats server
 * stand-in, waits for the first listener counts, prints the rows and draws the screen into
 * target/screen.png. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		StatsServer server = new StatsServer(80);
		StartRadioApp app = Robolectric.buildActivity(StartRadioApp.class).setup().get();
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < app.shownCount; i++) {
			System.out.println(app.shownNames.get(i) + " | "
					+ ((TextView) app.findViewById(3000 + i)).getText() + " | "
					+ ((TextView) app.findViewById(2000 + i)).getText());
		}
		View screen = app.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		server.stop();
	}
}
