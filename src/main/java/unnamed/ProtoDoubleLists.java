package unnamed;

import com.google.protobuf.Internal;

/** Utility class providing static methods that operate on {@link Internal.DoubleList} */
public final class ProtoDoubleLists {
  /**
   * Returns a mutable copy of the given list with room for the given capacity.
   */
  public static Internal.ProtobufList copyWithCapacity(Internal.DoubleList list, int capacity) {
    // Protobuf requires capacity to be at least the list's size; the original list stays
    // unchanged.
    return list.mutableCopyWithCapacity(capacity);
  }
}
