// Stand-in for Microsoft Clarity (com.microsoft.clarity.ClarityConfig): the Clarity project settings.
package com.microsoft.clarity;

/**
 * Settings of a Clarity project.
 */
public class ClarityConfig {
    private final String projectId;

    public ClarityConfig(String projectId) {
        this.projectId = projectId;
    }
}
