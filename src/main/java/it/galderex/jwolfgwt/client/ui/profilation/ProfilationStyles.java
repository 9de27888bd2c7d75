package it.galderex.jwolfgwt.client.ui.profilation;

/**
 * All style names eligible for profilation
 */
public enum ProfilationStyles {
    /**
     * Constant names are used as style names, so renaming a constant renames its style.
     */
    profilationAuditingYes, profilationAuditingNo, profilationVisibilityHidden, profilationVisibilityDisabled, profilationGroupsPresent, profilationGroupsNotPresent
}
