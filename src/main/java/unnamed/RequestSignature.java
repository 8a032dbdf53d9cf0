package unnamed;

/**
 * Holds one value, read from the "signature" field. It has no setter.
 */
public class RequestSignature {

    @FieldTag
    @FieldName(value = "signature")
    private String signature;

    public String getSignature() {
        return signature;
    }
}
