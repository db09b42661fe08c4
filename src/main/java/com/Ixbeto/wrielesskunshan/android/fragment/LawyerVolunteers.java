/*
 * Holds one lawyer entry as four strings: image reference, name, specialty and phone number.
 * LawyerVolunteersAdapter builds one per row and reads them back when binding list views.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

class LawyerVolunteers {
    private String lawyerImage;
    private String lawyerName;
    private String lawyerSpecialty;
    private String lawyerPhoneNumber;

    /**
     * The no-argument constructor leaves every field null, and callers then fill them through the
     * setters.
     */
    public LawyerVolunteers() {
        super();
    }

    /**
     * Stores the four values as given, with no checks, so null or empty strings pass straight
     * through to the adapter's text and image binding.
     */
    public LawyerVolunteers(String lawyerImage, String lawyerName, String lawyerSpecialty, String lawyerPhoneNumber) {
        this.lawyerImage = lawyerImage;
        this.lawyerName = lawyerName;
        this.lawyerSpecialty = lawyerSpecialty;
        this.lawyerPhoneNumber = lawyerPhoneNumber;
    }

    public String getLawyerImage() {
        return lawyerImage;
    }

    public void setLawyerImage(String lawyerImage) {
        this.lawyerImage = lawyerImage;
    }

    public String getLawyerName() {
        return lawyerName;
    }

    public void setLawyerName(String lawyerName) {
        this.lawyerName = lawyerName;
    }

    public String getLawyerSpecialty() {
        return lawyerSpecialty;
    }

    public void setLawyerSpecialty(String lawyerSpecialty) {
        this.lawyerSpecialty = lawyerSpecialty;
    }

    public String getLawyerPhoneNumber() {
        return lawyerPhoneNumber;
    }

    public void setLawyerPhoneNumber(String lawyerPhoneNumber) {
        this.lawyerPhoneNumber = lawyerPhoneNumber;
    }


}
