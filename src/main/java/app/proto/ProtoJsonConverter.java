package app.proto;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.util.JsonFormat;

/**
 * Converts the resource messages to and from the JSON the server speaks, with the field names of
 * the .proto (resource_name, order_by).
 */
public final class ProtoJsonConverter {

    public static String toJson(MessageOrBuilder message) {
        try {
            return JsonFormat.printer().preservingProtoFieldNames().print(message);
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void mergeJson(String json, Message.Builder builder) throws MergeException {
        try {
            JsonFormat.parser().merge(json, builder);
        } catch (InvalidProtocolBufferException e) {
            throw new MergeException(e);
        }
    }

    public static class MergeException extends Exception {
        public MergeException(Throwable cause) {
            super(cause);
        }
    }
}
