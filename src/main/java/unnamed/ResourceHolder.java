package unnamed;

/**
 * Declares no members; being final, it cannot be extended.
 */
public final class ResourceHolder {}
