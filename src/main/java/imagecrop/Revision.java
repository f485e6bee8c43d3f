/*
 * Represents a three-part revision number with a separate, mutable checked flag. Equality and
 * hashing use only the three numbers.
 */
package imagecrop;

public class Revision {
    private int major;
    private int minor;
    private int patch;
    /**
     * checked defaults to false and is left out of equals and hashCode, so two revisions that
     * differ only in this flag are equal, and toggling it does not move a revision within a hash
     * set.
     */
    private boolean checked;

    public Revision(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Revision revision = (Revision) o;
        return major == revision.major && minor == revision.minor && patch == revision.patch;
    }

    @Override
    public int hashCode() {
        // For example, (1,2,3) gives 1*31+2 = 33, then 33*31+3 = 1026.
        int result = major;
        result = 31 * result + minor;
        result = 31 * result + patch;
        return result;
    }


}
