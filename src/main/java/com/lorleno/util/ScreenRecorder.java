/*
 * Runs as its own thread that encodes the screen into an H.264 MP4 file. run creates an encoder
 * whose input surface backs a virtual display from the given MediaProjection, so screen frames
 * flow straight into the encoder. A muxer writes the encoded output to mDstPath. The loop drains
 * encoded buffers until quit, called from another thread, sets the shared atomic flag. The muxer
 * is then stopped and the encoder, display, muxer and projection are released. Begin with start(),
 * not run(), so the loop does not block the caller.
 */
package com.lorleno.util;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/** Records the screen to an mp4 file (H.264) until quit() is called. */
public class ScreenRecorder extends Thread {
    private final int mWidth;
    private final int mHeight;
    private final int mBitRate;
    private final int mDpi;
    private final MediaProjection mMediaProjection;
    private final String mDstPath;
    /**
     * Set by quit on the caller's thread and read by the recording loop, so the change is seen
     * without further locking.
     */
    private final AtomicBoolean mQuit = new AtomicBoolean(false);

    public ScreenRecorder(int width, int height, int bitrate, int dpi, MediaProjection mp, String dstPath) {
        mWidth = width;
        mHeight = height;
        mBitRate = bitrate;
        mDpi = dpi;
        mMediaProjection = mp;
        mDstPath = dstPath;
    }

    public final void quit() {
        mQuit.set(true);
    }

    @Override
    public void run() {
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        VirtualDisplay display = null;
        try {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", mWidth, mHeight);
            // Surface input means frames arrive from the virtual display drawing onto the
            // encoder's surface, not from filled byte buffers.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            // One key frame every 10 seconds: at 30 fps, that is one in every 300 frames.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
            encoder = MediaCodec.createEncoderByType("video/avc");
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec requires createInputSurface after configure and before start.
            Surface surface = encoder.createInputSurface();
            encoder.start();
            muxer = new MediaMuxer(mDstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            display = mMediaProjection.createVirtualDisplay("ScreenRecorder", mWidth, mHeight, mDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int track = -1;
            while (!mQuit.get()) {
                // Waits at most 10 ms (10000 µs) for output, so the quit flag is checked at least
                // that often.
                int index = encoder.dequeueOutputBuffer(info, 10000);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // A track can only be added once the encoder reports its real output format,
                    // and the muxer may start only after its tracks are added. Until then, track
                    // stays -1 and samples are skipped.
                    track = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                } else if (index >= 0) {
                    ByteBuffer data = encoder.getOutputBuffer(index);
                    // Codec config data already travels in the track format, so it is not written
                    // as a sample. Empty buffers are skipped too.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                        data.position(info.offset);
                        data.limit(info.offset + info.size);
                        muxer.writeSampleData(track, data, info);
                    }
                    // Each dequeued buffer goes back to the encoder whether written or not;
                    // otherwise the encoder runs out of output buffers.
                    encoder.releaseOutputBuffer(index, false);
                }
            }
            // MediaMuxer.stop is only valid after start, which happened only if a track was added.
            if (track >= 0) {
                muxer.stop();
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.i("ScreenRecorder: " + e.getMessage());
        } finally {
            if (encoder != null) {
                encoder.stop();
                encoder.release();
            }
            if (display != null) {
                display.release();
            }
            if (muxer != null) {
                muxer.release();
            }
            // The projection passed in is stopped here as well, so it ends with this recording.
            mMediaProjection.stop();
        }
    }
}
