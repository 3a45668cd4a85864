/*
 * Property handle that can mark itself as unsupported by Kotlin reflection. When it does, compute
 * returns the object itself, getReflectedProperty throws, and toString reports reflection as
 * unavailable. Two such handles are equal when owner, name, signature and bound receiver match.
 * Against any other PropertyLike, the comparison is handed to that object with the computed
 * property.
 */
package unnamed;

public abstract class SyntheticJavaProperty extends BaseProperty implements PropertyLike {
    private final boolean kotlinUnsupported;

    public SyntheticJavaProperty() {
        kotlinUnsupported = false;
    }

    // Flag bit 1 is handed to the base class, bit 2 marks a synthetic Java property
    public SyntheticJavaProperty(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, (flags & 1) == 1);
        kotlinUnsupported = (flags & 2) == 2;
    }

    @Override
    public Property compute() {
        // Returning this instead of a resolved property lets callers detect the unsupported case
        // by identity, as toString does.
        if (kotlinUnsupported) return this;
        else return super.compute();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (other instanceof SyntheticJavaProperty) {
            BaseProperty that = (SyntheticJavaProperty) other;
            return getOwner().equals(that.getOwner()) &&
                    getName().equals(that.getName()) &&
                    getSignature().equals(that.getSignature()) &&
                    EqualityUtils.areEqual(getBoundReceiver(), that.getBoundReceiver());
        }
        if (other instanceof PropertyLike) return other.equals(compute());
        return false;
    }

    @Override
    public int hashCode() {
        // The bound receiver is left out of the hash. This still agrees with equals, since equal
        // handles share owner, name and signature.
        int result = getOwner().hashCode();
        result = 31 * result + getName().hashCode();
        result = 31 * result + getSignature().hashCode();
        return result;
    }

    protected PropertyLike getReflectedProperty() {
        if (kotlinUnsupported) throw new UnsupportedOperationException("Kotlin reflection is not yet supported for synthetic Java properties");
        return (PropertyLike) super.getReflected();
    }

    @Override
    public String toString() {
        Property property = compute();
        if (property != this) return property.toString();
        return "property " + getName() + " (Kotlin reflection is not available)";
    }
}
