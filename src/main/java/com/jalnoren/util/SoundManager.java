/*
 * Plays sounds through one TrackedPlayer per playSound call, kept in the static players map under
 * an increasing id that later calls use to pause, resume, stop, set volume or query playback. Two
 * pause paths meet in the manually-paused flag: pauseSound and pauseAllSound set it, and the
 * lifecycle-driven pauseAll and resumeAll skip any player that has it. A sound the game paused
 * itself therefore stays paused across onPause and onResume. A separate shared MediaPlayer is
 * reset and reused only to measure durations.
 */
package com.jalnoren.util;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.bridge.ModuleNames;
import com.jalnoren.bridge.api.SoundPlayer;
import com.jalnoren.core.PluginManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Keeps all state in statics: players maps the id returned by playSound to its player. init must
 * run first, because before it players is null and playSound's put fails inside its catch. init
 * also registers the manager as the "Sound" service that bridge2/SoundFacade finds.
 */
public class SoundManager extends BasePlugin implements SoundPlayer {
    /**
     * 播放器hashMap集合
     */
    public static HashMap<Integer, TrackedPlayer> players;
    /**
     * Used only to open asset file descriptors, so asset sounds need init to have stored an
     * activity.
     */
    private static Activity activity;
    /** The last id playSound handed out; ids start at 1, as SoundFacade takes 0 for "no sound". */
    private static int lastId;

    // 静态内部类实现单例
    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, because the JVM loads the holder class lazily.
         */
        private static final SoundManager instance = new SoundManager();
    }

    private SoundManager() {
    }

    public static synchronized SoundManager getInstance() {
        return InstanceHolder.instance;
    }

    // 播放器的静态内部类
    private static class MediaPlayerHolder {
        /**
         * A single player for duration checks, created when getMediaPlayer or getMusicDuration
         * first touches the holder.
         */
        private static MediaPlayer player = new MediaPlayer();
    }

    public static synchronized MediaPlayer getMediaPlayer() {
        return MediaPlayerHolder.player;
    }

    /**
     * 初始化播放器
     */
    public void init(Activity mActivity) {
        // Each init starts an empty map; lastId keeps counting, so a new id never matches an
        // earlier one.
        players = new HashMap<>();
        SoundManager.activity = mActivity;
        PluginManager.getInstance().getPlugins().put(ModuleNames.SOUND, this);
    }

    /** The game's activity pauses, resumes and ends its sounds with it. */
    @Override
    public void onPause() {
        pauseAll();
    }

    @Override
    public void onResume() {
        resumeAll();
    }

    @Override
    public void onDestroy() {
        releaseAll();
    }

    /**
     * 重新激活未被手动暂停的声音
     */
    public void resumeAll() {
        if (players != null && players.size() > 0) {
            Iterator<Map.Entry<Integer, TrackedPlayer>> iterator = players.entrySet().iterator();
            System.out.println("--bb-- onResume playerHashMap.size:" + players.size());
            while (iterator.hasNext()) {
                Map.Entry<Integer, TrackedPlayer> next = iterator.next();
                TrackedPlayer player = next.getValue();
                if (player != null) {
                    // Example: pauseSound(3), then onPause and onResume, leaves sound 3 paused
                    // while the other sounds restart.
                    if (!player.isManuallyPaused()) {
                        player.start();
                    }
                }
            }
        }
    }

    /**
     * 暂停所有未被手动暂停的声音
     */
    public void pauseAll() {
        if (players != null && players.size() > 0) {
            for (Map.Entry<Integer, TrackedPlayer> entry : players.entrySet()) {
                TrackedPlayer st = entry.getValue();

                if (st != null) {
                    if (!st.isManuallyPaused()) {
                        st.pause();
                    }
                }
            }
        }
    }

    /**
     * 释放所有播放器
     */
    public void releaseAll() {
        if (players != null && players.size() > 0) {
            Iterator<Map.Entry<Integer, TrackedPlayer>> iterator = players.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, TrackedPlayer> next = iterator.next();
                TrackedPlayer player = next.getValue();

                if (player != null) {
                    player.stop();
                    player.release();
                    // Removing through the iterator avoids ConcurrentModificationException; the
                    // clear after the loop also drops any null-valued entries the loop skipped.
                    iterator.remove();
                }
            }
            players.clear();
        }
    }

    public String getSoundPath(String soundName, int randomize) {
        return "";
    }

    public int playSound(String path, boolean isLooping)
            throws IllegalArgumentException, SecurityException, IllegalStateException {
        TrackedPlayer newSoundToPlay = null;
        try {
            int key = ++lastId;
            newSoundToPlay = new TrackedPlayer();
            newSoundToPlay.setPlayerId(key);
            newSoundToPlay.setPath(path);
            newSoundToPlay.setOnPreparedListener(new PreparedListener());
            newSoundToPlay.setOnCompletionListener(new MediaCompletionListener(key));
            // The player is registered before its data source is set; a failure below takes it
            // out again and releases it.
            players.put(key, newSoundToPlay);

            int locationType = FileLocator.getLocationType(path);
            switch (locationType) {
                // Storage and data locations are opened by path; any other location is read from
                // the APK assets through the stored activity, with the path passed to openFd
                // unchanged.
                case FileLocator.LOCATION_STORAGE:
                    newSoundToPlay.setDataSource(path);
                    break;

                case FileLocator.LOCATION_DATA:
                    newSoundToPlay.setDataSource(path);
                    break;

                case FileLocator.LOCATION_OTHER: // assets中的文件
                    AssetFileDescriptor afd = activity.getAssets().openFd(path);
                    newSoundToPlay.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // MediaPlayer keeps its own duplicate of the descriptor, so closing it after
                    // setDataSource does not cut off playback.
                    afd.close();
                    break;
            }

            // prepare is synchronous, so start runs once the data is ready; looping is set before
            // start so a looping sound never ends after its first pass.
            newSoundToPlay.prepare();
            newSoundToPlay.setLooping(isLooping);
            newSoundToPlay.start();
        } catch (Exception e) {
            System.out.println("===================");
            System.out.println("长声音播放异常！");
            System.out.println("===================");
            e.printStackTrace();
            // 0 is "no sound" to SoundFacade's callers.
            if (players != null) {
                // Takes the unstarted player back out of the map and releases it; the null check
                // covers a call before init, where players.put itself threw.
                players.remove(newSoundToPlay.getPlayerId());
            }
            newSoundToPlay.release();
            return 0;
        }
        return newSoundToPlay.getPlayerId();
    }

    /**
     * 获取音乐时长
     *
     * @param path 音频路径
     */
    public float getMusicDuration(String path)
            throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        //获取音频资源
        MediaPlayer durationPlayer = MediaPlayerHolder.player;
        // reset returns the shared player to the idle state, which a new setDataSource needs on
        // every call.
        durationPlayer.reset();
        switch (FileLocator.getLocationType(path)) {
            case FileLocator.LOCATION_STORAGE:
                durationPlayer.setDataSource(path);
                break;

            case FileLocator.LOCATION_DATA:
                durationPlayer.setDataSource(path);
                break;

            case FileLocator.LOCATION_OTHER: // assets中的文件
                // Every assets/ occurrence is removed because asset paths are relative to the
                // assets root. Example: assets/sfx/hit.ogg opens sfx/hit.ogg.
                path = StringUtils.replace(path, "assets/", "");
                AssetFileDescriptor afd = activity.getAssets().openFd(path);
                durationPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                break;
        }
        // getDuration gives milliseconds as an int, widened to float, so a 2.5 s clip returns
        // 2500.0; the player stays prepared until the next call resets it.
        durationPlayer.prepare();
        //获取音频时长
        return durationPlayer.getDuration();
    }

    public float getSoundDuration(String path) {
        try {
            // Only IOException becomes -1; the runtime exceptions declared by getMusicDuration
            // reach the caller.
            return getMusicDuration(path);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    //resume声音
    public void resumeSound(int key) {
        if (players != null && players.size() > 0) {
            TrackedPlayer player = players.get(key);
            if (player != null) {
                // Clearing the flag lets later lifecycle pauses and resumes act on this sound
                // again; an unknown id is ignored.
                player.start();
                player.setManuallyPaused(false);
            }
        }
    }

    //pause声音
    public void pauseSound(final int key) {
        if (players != null && players.size() > 0) {
            TrackedPlayer player = players.get(key);
            if (player != null) {
                player.pause();
                player.setManuallyPaused(true);
            }
        }
    }

    //stop声音
    public void stopSound(int key) {
        if (players != null && players.size() > 0) {
            TrackedPlayer player = players.get(key);
            if (player != null) {
                player.stop();
                player.release();
                // Once removed the id is gone for good, since lastId only grows, so later calls
                // with it do nothing.
                players.remove(key);
                System.out.println("--bb-- stopSound key:" + key + ", hashmap.size:" + players.size());
            }
        }
    }

    //resume所有声音
    public void resumeAllSound() {
        if (players != null && players.size() > 0) {
            for (Map.Entry<Integer, TrackedPlayer> entry : players.entrySet()) {
                int key = entry.getKey();
                TrackedPlayer player = players.get(key);
                if (player != null) {
                    // Unlike resumeAll, this restarts every player, manually paused ones included,
                    // and clears their flags.
                    player.start();
                    player.setManuallyPaused(false);
                }
            }
        }
    }

    //pause所有声音
    public void pauseAllSound() {
        if (players != null && players.size() > 0) {
            for (Map.Entry<Integer, TrackedPlayer> entry : players.entrySet()) {
                int key = entry.getKey();
                TrackedPlayer player = players.get(key);
                if (player != null) {
                    // Marks every sound as manually paused, so a following onResume restarts none
                    // of them until resumeSound or resumeAllSound is called.
                    player.pause();
                    player.setManuallyPaused(true);
                }
            }
        }
    }

    public void stopAllSound() {
        if (players != null && players.size() > 0) {
            Iterator<Map.Entry<Integer, TrackedPlayer>> iterator = players.entrySet().iterator();
            while (iterator.hasNext()) {
                int key = iterator.next().getKey();
                TrackedPlayer player = players.get(key);
                if (player != null) {
                    player.stop();
                    player.release();
                    iterator.remove();
                }
            }
            players.clear();
        }
    }


    /**
     * 调整指定的音效音量大小
     */
    public void changeAudioVolume(int playerId, float volume) {
        if (players != null && players.size() > 0) {
            TrackedPlayer player = players.get(playerId);
            if (player != null) {
                // The same volume goes to both the left and right channels.
                player.setVolume(volume, volume);
            }
        }
    }

    public boolean londSoundIsPlaying(int key) {
        if (players != null && players.size() > 0) {
            TrackedPlayer player = players.get(key);
            if (player != null) {
                // Returns false for an id that was stopped or never issued, and when the map is
                // empty or not yet created.
                return player.isPlaying();
            }
        }
        return false;
    }
}
