/*
 * Service that plays the bundled alarm.mp3 while vibrating, then plays it once more before
 * stopping the vibration. The player is static, so Alarm stops the service before restarting it,
 * and onDestroy stops and releases that player and ends any vibration.
 */
package su.cyririx.fatburnpro;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;

// Plays the alarm sound and vibrates
public class AlarmRing extends Service implements MediaPlayer.OnCompletionListener{

    static MediaPlayer player;
    Vibrator v;
    int i=0;

    public IBinder onBind(Intent arg0) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Get the sound from assets
        try {
            // openFd works only for assets that are stored uncompressed.
            AssetFileDescriptor afd = getAssets().openFd("alarm.mp3");
            player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            player.start();
            v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // The leading 0 is the start delay, and the rest alternate 1000 ms on and 1000 ms off,
            // giving five one-second pulses over ten seconds; -1 plays the pattern once.
            long[] pattern = { 0, 1000, 1000,1000, 1000, 1000,1000, 1000, 1000,1000, 1000 };
            v.vibrate(pattern, -1);
            player.setOnCompletionListener(this);
        } catch (Exception e) {
        }
        // The service is not recreated if the system kills it.
        return START_NOT_STICKY;
    }

    public void onDestroy() {
        if (player != null) {
            player.stop();
            player.release();
        }
        if(v!=null){
            v.vibrate(0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
            // i counts finished plays. The first completion makes it 1 and replays both sound and
            // vibration; the second makes it 2 and only stops the vibration, so the sound plays
            // twice.
            i++;
            if (i<2){
                mediaPlayer.start();
                long[] pattern = { 0, 1000, 1000,1000, 1000, 1000,1000, 1000, 1000,1000, 1000 };
                v.vibrate(pattern, -1);
            }
            else{
                v.vibrate(0);
            }
    }
}
