package com.aspose.email;

/**
 * Specifies options for a folder creation.
 */
public class FolderCreationOptions {
    /**
     * Creates options with default values.
     */
    public FolderCreationOptions() {
    }

    /**
     * FolderCreationOptions.
     *
     * @param createHierarchy        Create hierarchy flag.
     * @param allowNameCaseDifference Allow name case difference. It allows creation of a folder with name
     *                               that differs from an existing one only by symbol case.
     */
    public FolderCreationOptions(boolean createHierarchy, boolean allowNameCaseDifference) {
        setCreateHierarchy(createHierarchy);
        setAllowNameCaseDifference(allowNameCaseDifference);
    }

    /**
     * FolderCreationOptions.
     *
     * @param createHierarchy        Create hierarchy flag.
     * @param allowNameCaseDifference Allow name case difference. It allows creation of a folder with name
     *                               that differs from an existing one only by symbol case.
     * @param containerClass         String representing the container class of the newly created folder.
     */
    public FolderCreationOptions(boolean createHierarchy, boolean allowNameCaseDifference, String containerClass) {
        this(createHierarchy, allowNameCaseDifference);
        setContainerClass(containerClass);
    }

    private boolean createHierarchy = false;
    private boolean allowNameCaseDifference = false;

    /**
     * Returns value indicating if creating folder hierarchy is allowed.
     * @return value indicating if creating folder hierarchy is allowed.
     */
    public final boolean getCreateHierarchy() {
        return createHierarchy;
    }

    /**
     * Sets value indicating if creating folder hierarchy is allowed.
     * @param value - value indicating if creating folder hierarchy is allowed.
     */
    public final void setCreateHierarchy(boolean value) {
        createHierarchy = value;
    }

    /**
     * Allows creation of a folder with name that differs from an existing
     * one only by symbol case.
     *
     */
    public final boolean getAllowNameCaseDifference() {
        return allowNameCaseDifference;
    }

    /**
     * Allows creation of a folder with name that differs from an existing
     * one only by symbol case.
     *
     */
    public final void setAllowNameCaseDifference(boolean value) {
        allowNameCaseDifference = value;
    }

    private String containerClass = zbno.a(new byte[]{});

    /**
     * Gets container class of a newly created folder.
     */
    public final String getContainerClass() {
        return containerClass;
    }

    /**
     * Sets container class of a newly created folder.
     */
    public final void setContainerClass(String value) {
        containerClass = value;
    }
}
