// Stand-in for io.branch.referral.BranchError (Branch SDK, not served here). The stand-in
// Branch never fails, so nothing creates one; callers only name the type.
package io.branch.referral;

/**
 * Has no getMessage or getErrorCode, unlike the SDK's class.
 */
public class BranchError {
}
