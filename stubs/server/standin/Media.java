/*
 * Part of the cloud server stand-in (see CloudServer): small real media files for the seeded theme
 * videos and track previews (media/<name>.mp3|.mp4). Both hold about a second of silence: MPEG-1
 * Layer III frames, bare for .mp3 and as the audio track of an ISO (MP4) file for .mp4.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class Media {
	private static final int FRAMES = 38;
	private static final int FRAME_SIZE = 417; // 144 * 128 kbit/s / 44.1 kHz
	private static final int FRAME_SAMPLES = 1152;
	private static final int RATE = 44100;

	/** Silent 128 kbit/s 44.1 kHz mono frames. */
	static byte[] mp3() {
		byte[] out = new byte[FRAMES * FRAME_SIZE];
		for (int i = 0; i < FRAMES; i++) {
			int at = i * FRAME_SIZE;
			out[at] = (byte) 0xFF;
			out[at + 1] = (byte) 0xFB;
			out[at + 2] = (byte) 0x90;
			out[at + 3] = (byte) 0xC0;
		}
		return out;
	}

	/** ftyp, mdat (the mp3 frames), moov with one sound track (MPEG-1 audio, object type 0x6B). */
	static byte[] mp4() throws IOException {
		byte[] ftyp = box("ftyp", "isom".getBytes("US-ASCII"), ints(0x200), "isommp41".getBytes("US-ASCII"));
		byte[] mdat = box("mdat", mp3());
		int samples = FRAMES * FRAME_SAMPLES;
		int ms = (int) (samples * 1000L / RATE);
		byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
		byte[] mvhd = full("mvhd", 0, ints(0, 0, 1000, ms, 0x10000), shorts(0x100, 0), ints(0, 0), matrix,
				new byte[24], ints(2));
		byte[] tkhd = full("tkhd", 7, ints(0, 0, 1, 0, ms, 0, 0), shorts(0, 0, 0x100, 0), matrix, ints(0, 0));
		byte[] mdhd = full("mdhd", 0, ints(0, 0, RATE, samples), shorts(0x55C4, 0));
		byte[] hdlr = full("hdlr", 0, ints(0), "soun".getBytes("US-ASCII"), new byte[13]);
		byte[] dinf = box("dinf", full("dref", 0, ints(1), full("url ", 1)));
		byte[] esds = full("esds", 0, new byte[] {3, 21, 0, 1, 0, 4, 13, 0x6B, 0x15, 0, 0, 0}, ints(128000, 128000),
				new byte[] {6, 1, 2});
		byte[] mp4a = box("mp4a", new byte[6], shorts(1), ints(0, 0), shorts(1, 16, 0, 0), ints(RATE << 16), esds);
		byte[] stbl = box("stbl", full("stsd", 0, ints(1), mp4a), full("stts", 0, ints(1, FRAMES, FRAME_SAMPLES)),
				full("stsc", 0, ints(1, 1, FRAMES, 1)), full("stsz", 0, ints(FRAME_SIZE, FRAMES)),
				full("stco", 0, ints(1, ftyp.length + 8)));
		byte[] minf = box("minf", full("smhd", 0, ints(0)), dinf, stbl);
		byte[] moov = box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, minf)));
		return join(ftyp, mdat, moov);
	}

	private static byte[] box(String type, byte[]... parts) throws IOException {
		byte[] body = join(parts);
		return join(ints(body.length + 8), type.getBytes("US-ASCII"), body);
	}

	private static byte[] full(String type, int flags, byte[]... parts) throws IOException {
		byte[][] all = new byte[parts.length + 1][];
		all[0] = ints(flags);
		System.arraycopy(parts, 0, all, 1, parts.length);
		return box(type, all);
	}

	private static byte[] ints(int... values) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		for (int v : values) {
			out.writeInt(v);
		}
		return buf.toByteArray();
	}

	private static byte[] shorts(int... values) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		for (int v : values) {
			out.writeShort(v);
		}
		return buf.toByteArray();
	}

	private static byte[] join(byte[]... parts) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			buf.write(p);
		}
		return buf.toByteArray();
	}
}
