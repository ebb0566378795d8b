/*
 * Maps job keys such as "jobs_manager" to localized labels and back. Both lookup methods fill one
 * shared static list of 16 key and label pairs on first use. The labels come from string resources
 * in the locale of the context passed at that moment, and later calls reuse the list. Lookups scan
 * the whole list and fall back to the manager entry when nothing matches.
 */
package com.oblator.base.feverhealthy.util;

import android.content.Context;

import com.oblator.base.feverhealthy.R;

import java.util.ArrayList;
import java.util.List;

public class JobTypeUtil {
    /**
     * The list is filled only while it is empty and is not cleared in this class, so labels stay
     * in the language used at the first fill.
     */
    private static List<JobEntry> jobEntries=new ArrayList<JobEntry>();
public static String getJobLabel(Context c,String key){
    // The manager label is the default. It is returned for an unknown or null key, since
    // entry.key.equals(null) is false.
    String label=c.getString(R.string.fill_info_jobs_manager);
    if(jobEntries.size()==0){
        // The label order must match the switch indices below, from index 0 for manager to 15 for
        // other, so adding a job means extending both.
        String[] labels=new String[]{c.getString(R.string.fill_info_jobs_manager),c.getString(R.string.fill_info_jobs_adviser),c.getString(R.string.fill_info_jobs_service),
                c.getString(R.string.fill_info_jobs_sales),c.getString(R.string.fill_info_jobs_business),
                c.getString(R.string.fill_info_jobs_personnel),c.getString(R.string.fill_info_jobs_executive),c.getString(R.string.fill_info_jobs_engineer),
                c.getString(R.string.fill_info_jobs_designer),c.getString(R.string.fill_info_jobs_operator),c.getString(R.string.fill_info_jobs_teacher),
                c.getString(R.string.fill_info_jobs_student),c.getString(R.string.fill_info_jobs_doctor),c.getString(R.string.fill_info_jobs_nurse),
                c.getString(R.string.fill_info_jobs_worker),c.getString(R.string.fill_info_jobs_other)
        };
        for(int i=0;i<labels.length;i++){
            String k=null;
            switch (i){
                case 0:k="jobs_manager";break;
                case 1:k="jobs_adviser";break;
                case 2:k="jobs_service";break;
                case 3:k="jobs_sales";break;
                case 4:k="jobs_business";break;
                case 5:k="jobs_personnel";break;
                case 6:k="jobs_executive";break;
                case 7:k="jobs_engineer";break;
                case 8:k="jobs_designer";break;
                case 9:k="jobs_operator";break;
                case 10:k="jobs_teacher";break;
                case 11:k="jobs_student";break;
                case 12:k="jobs_doctor";break;
                case 13:k="jobs_nurse";break;
                case 14:k="jobs_worker";break;
                case 15:k="jobs_other";break;
            }
            // k stays null only for an index outside 0 to 15, so such a label would be skipped.
            if(k!=null) jobEntries.add(new JobEntry(k,labels[i]));
        }
    }
    // The loop does not stop at the first hit, so if keys are duplicated the last match wins.
    for(JobEntry entry:jobEntries){
        if(entry.key.equals(key)){
            label=entry.label;
        }
    }
    return label;
}
    /**
     * Reverse lookup from label to key, with jobs_manager as the default for an unknown label.
     */
    public static String getJobKey(Context c,String label){
        String key="jobs_manager";
        // Builds the same list as getJobLabel, so whichever method runs first fills it for both.
        if(jobEntries.size()==0){
            String[] labels=new String[]{c.getString(R.string.fill_info_jobs_manager),c.getString(R.string.fill_info_jobs_adviser),c.getString(R.string.fill_info_jobs_service),
                    c.getString(R.string.fill_info_jobs_sales),c.getString(R.string.fill_info_jobs_business),
                    c.getString(R.string.fill_info_jobs_personnel),c.getString(R.string.fill_info_jobs_executive),c.getString(R.string.fill_info_jobs_engineer),
                    c.getString(R.string.fill_info_jobs_designer),c.getString(R.string.fill_info_jobs_operator),c.getString(R.string.fill_info_jobs_teacher),
                    c.getString(R.string.fill_info_jobs_student),c.getString(R.string.fill_info_jobs_doctor),c.getString(R.string.fill_info_jobs_nurse),
                    c.getString(R.string.fill_info_jobs_worker),c.getString(R.string.fill_info_jobs_other)
            };
            for(int i=0;i<labels.length;i++){
                String k=null;
                switch (i){
                    case 0:k="jobs_manager";break;
                    case 1:k="jobs_adviser";break;
                    case 2:k="jobs_service";break;
                    case 3:k="jobs_sales";break;
                    case 4:k="jobs_business";break;
                    case 5:k="jobs_personnel";break;
                    case 6:k="jobs_executive";break;
                    case 7:k="jobs_engineer";break;
                    case 8:k="jobs_designer";break;
                    case 9:k="jobs_operator";break;
                    case 10:k="jobs_teacher";break;
                    case 11:k="jobs_student";break;
                    case 12:k="jobs_doctor";break;
                    case 13:k="jobs_nurse";break;
                    case 14:k="jobs_worker";break;
                    case 15:k="jobs_other";break;
                }
                if(k!=null) jobEntries.add(new JobEntry(k,labels[i]));
            }
        }
        for(JobEntry entry:jobEntries){
            // Labels are compared exactly, so a label in a language other than the cached one maps
            // to jobs_manager. If two jobs share a label text, the later key wins.
            if(entry.label.equals(label)){
                key=entry.key;
            }
        }
        return key;
    }

    /**
     * A plain holder for one key and its localized label. Its fields are package-private and are
     * read directly by the lookups.
     */
    public static class JobEntry{
        String key;
        String label;

        public JobEntry(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }
}
