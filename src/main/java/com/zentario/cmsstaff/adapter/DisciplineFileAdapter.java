/*
 * Reuses DisciplineLinkAdapter unchanged. Its constructor accepts only PersonWise_Disciplines as
 * the context, so that screen binds records exactly as the link screen does.
 */
package com.zentario.cmsstaff.adapter;

import com.zentario.cmsstaff.PersonWise_Disciplines;
import com.zentario.cmsstaff.model.DisciplineRecord;

import java.util.ArrayList;

/**
 * The chosen person's discipline records on PersonWise_Disciplines: the same rows as DisciplineLinkAdapter.
 */
public class DisciplineFileAdapter extends DisciplineLinkAdapter {
    public DisciplineFileAdapter(PersonWise_Disciplines context, ArrayList<DisciplineRecord> items, String schoolId, String imagesPath) {
        super(context, items, schoolId, imagesPath);
    }
}
