package unnamed;

import java.util.List;

/**
 * Combines the input data of several {@link androidx.work.Data} objects into one.
 */
public abstract class DataMerger {

  private static final String TAG = Logger.tagWithPrefix("InputMerger");

  /**
   * Combine the multiple {@link androidx.work.Data} objects into a single one.
   *
   * @param inputs An {@link java.util.List} of {@link androidx.work.Data}s to combine.
   * @return The combined {@link androidx.work.Data} based on the inputs.
   */
  public abstract androidx.work.Data merge(List<androidx.work.Data> inputs);

  /**
   * Instantiates a merger from its class name.
   *
   * @return The {@link DataMerger} instance, or null if it could not be created.
   */
  public static DataMerger fromClassName(String className) {
    try {
      //noinspection unchecked
      Class<? extends DataMerger> clazz =
          (Class<? extends DataMerger>) Class.forName(className);
      // The class needs a no-arg constructor that can be invoked. A class that is not a DataMerger
      // fails here with ClassCastException.
      return clazz.getDeclaredConstructor().newInstance();
    } catch (Exception exception) {
      // Any failure is only logged at debug level, and the caller gets null.
      Logger.get().d(TAG, "Trouble instantiating + " + className, exception);
    }
    return null;
  }
}
