package stone.age.pyramid.solitaire;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

// Starts the game with Robolectric as its Android host, then does the Unity side's part: sends
// each code of the property codes and lets the game run one second after it.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class GameRun
{
	@Test
	public void run(){
		ShadowLog.stream = System.out;
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		// The "codes" property holds codes separated by whitespace; when it is unset the split
		// yields one empty string, skipped below.
		for(String code : System.getProperty("codes", "").trim().split("\\s+")){
			if(code.isEmpty()){
				continue;
			}
			System.out.println("code " + code);
			((Game) CJni.sContext).cppMsgSendToJava(Integer.parseInt(code));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Intent started;
			// Drains every activity this code started, so each is printed once.
			while((started = shadowOf(game).getNextStartedActivity()) != null){
				Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
				System.out.println("started " + started.getAction() + " " + started.getData()
						+ (shared == null ? "" : " " + shared.getStringExtra(Intent.EXTRA_TEXT)));
			}
		}
	}
}
