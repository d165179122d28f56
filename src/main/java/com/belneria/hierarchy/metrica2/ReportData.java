/*
 * A mutable holder for a source name, a reason and a map of string attributes. equals and hashCode
 * compare values across all three fields.
 */
package com.belneria.hierarchy.metrica2;

import java.util.Map;

public class ReportData {
    public String sourceName;
    public String reason;
    public Map<String, String> attributes;

    public ReportData() {
    }

    public Map<String, String> getAttributes() {
        return this.attributes;
    }

    public void setReason(final String reason) {
        this.reason = reason;
    }

    /**
     * The map is stored by reference. If the caller changes it later, equals and hashCode change
     * too, which matters while the object sits in a hash set.
     */
    public void setAttributes(final Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public String getReason() {
        return this.reason;
    }

    public void setSourceName(final String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    /**
     * Requires the exact same class, so a subclass never equals a ReportData. A null field matches
     * only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && ReportData.class == o.getClass()) {
            ReportData that = (ReportData)o;
            if (!(this.sourceName != null ? this.sourceName.equals(that.sourceName) : that.sourceName == null)) {
                return false;
            } else if (!(this.reason != null ? this.reason.equals(that.reason) : that.reason == null)) {
                return false;
            } else {
                return this.attributes != null ? this.attributes.equals(that.attributes) : that.attributes == null;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the fields with a multiplier of 31 and counts null as 0, so an instance with
        // every field null hashes to 0. Fields that equals treats as equal produce the same hash.
        int result = this.sourceName != null ? this.sourceName.hashCode() : 0;
        result = 31 * result + (this.reason != null ? this.reason.hashCode() : 0);
        result = 31 * result + (this.attributes != null ? this.attributes.hashCode() : 0);
        return result;
    }
}
