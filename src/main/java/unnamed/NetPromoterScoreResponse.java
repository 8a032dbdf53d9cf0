package unnamed;

/**
 * The reply to a posted net promoter score. No field of it is read.
 */
public class NetPromoterScoreResponse
{
}
