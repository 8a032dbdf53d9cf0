package unnamed;

/**
 * The reply to a free-trial request. No field of it is read.
 */
public class FreeTrialResponse
{
}
