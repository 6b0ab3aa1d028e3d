package com.zentario.cmsstaff;

import androidx.core.content.FileProvider;

/**
 * Adds no behaviour; it only gives FileProvider a name in this package.
 */
public class GenericFileProvider extends FileProvider {
}
