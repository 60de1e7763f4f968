package rescue;

import util.ArrayUtil;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class ChunkHeader {
	int version;
	String magic = "";
	int length;

	private static final int TAG_LENGTH = 4;
	/**
	 * Two 4-byte ints around the tag, 12 bytes total.
	 */
	private static final int HEADER_SIZE = 8 + TAG_LENGTH;

	/**
	 * reads a chunk header (int, 4-byte tag, int) starting at offset and
	 * returns the offset just past the header. if offset is beyond the data,
	 * offset is returned unchanged. a header cut short by the end of the data
	 * reads as no chunk: an empty tag, length 0 and the data's end.
	 */
	public int readHeader(byte[] bytes, int offset) {
		if (bytes.length <= offset)
			return offset;

		byte[] buffer = new byte[offset];
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bis);

		try {
			// skip to the header position
			dis.read(buffer);
			version = dis.readInt();
			magic = ArrayUtil.readString(dis, TAG_LENGTH);
			length = dis.readInt();
		} catch (IOException e) {
			e.printStackTrace();
			magic = "";
			length = 0;
			return bytes.length;
		}
		return offset + HEADER_SIZE;
	}
}
