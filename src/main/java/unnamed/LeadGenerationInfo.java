package unnamed;

/**
 * Holds lead_generation as an int, which reads 0 if it is never assigned.
 */
public class LeadGenerationInfo {


    @FieldTag
    @FieldName(value = "lead_generation")
    private int leadGeneration;

    public LeadGenerationInfo() {}

    public int getLeadGeneration() {
        return leadGeneration;
    }
}
