package stubs.engine;

import java.io.StreamCorruptedException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xiph.speex.SpeexDecoder;
import org.xiph.speex.SpeexEncoder;

/**
 * Stand-in for libspeex.so behind org.cocos2dx.lib.voice.Speex (package-private, hence named by
 * class name): each Speex object gets a narrowband 8 kHz mono encoder and decoder of the pure-Java
 * Speex port (org.xiph.speex, com.tianscar.javasound:javasound-speex), the compression given to
 * open as the encoder's quality.
 */
@Implements(className = "org.cocos2dx.lib.voice.Speex")
public class ShadowSpeex {
    private static final int NARROWBAND = 0;
    private static final int SAMPLE_RATE = 8000;

    private SpeexEncoder encoder;
    private SpeexDecoder decoder;

    @Implementation
    protected int open(int compression) {
        encoder = new SpeexEncoder();
        encoder.init(NARROWBAND, compression, SAMPLE_RATE, 1);
        decoder = new SpeexDecoder();
        decoder.init(NARROWBAND, SAMPLE_RATE, 1, false);
        return 0;
    }

    @Implementation
    protected int getFrameSize() {
        return encoder.getFrameSize();
    }

    /** Encodes size samples of lin from offset, whole frames, into one packet; returns its length. */
    @Implementation
    protected int encode(short[] lin, int offset, byte[] encoded, int size) {
        int frameSize = encoder.getFrameSize();
        for (int i = 0; i + frameSize <= size; i += frameSize) {
            encoder.processData(lin, offset + i, frameSize);
        }
        return encoder.getProcessedData(encoded, 0);
    }

    /** Decodes one packet of size bytes into decoded; returns the samples decoded, 0 for a bad packet. */
    @Implementation
    protected int decode(byte[] data, short[] decoded, int size) {
        try {
            decoder.processData(data, 0, size);
        } catch (StreamCorruptedException e) {
            return 0;
        }
        return decoder.getProcessedData(decoded, 0);
    }

    @Implementation
    protected void close() {
        encoder = null;
        decoder = null;
    }
}
