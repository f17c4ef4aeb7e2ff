/*
 * Sets the name, create statement and version each table gives DownloadSchema.
 */
package com.evvenix.component.download;

public interface TableDefinition {

	public int getVersion();

	public String getTableName();

	public String getCreateSql();
}
