/*
 * Turns payloads into bytes: a checksum widened to an eight-byte big-endian long, and a message's
 * payload, or its text when it has none, as ASCII.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ByteEncoder {

    public static byte[] checksumBytes(byte[] payloadBytes) throws IntegerOverflowException {
        int checksum = Checksum.compute(payloadBytes);

        // The int is sign-extended to a long, so a checksum of -1 yields eight 0xFF bytes.
        return ByteBuffer.allocate(8).putLong(checksum).array();
    }

    public static byte[] encodeMessage(Message2 message){
        Payload payload = message.payload;

        if (payload == null)
            payload = Payload.fromString(message.toString());

        return toAsciiBytes(payload);
    }

    private static byte[] toAsciiBytes(Payload payload) {
        return payload.toString().getBytes(Charset.forName("ASCII"));
    }

}
