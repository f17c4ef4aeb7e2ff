/*
 * Declares file operations in which the first String argument selects the target, covering
 * metadata setters, entry creation, byte writes at various positions, resizing, seeking, renaming
 * and deletion.
 */
package com.evvenix.component.controler;

public interface FileAccessor {

	public void setFileMode(String param1, int param2);
	
	public void setFileRange(String param1, int start, int end);
    
    public void setFileSpan(String param1, int param2, long param3, long param5);
    
    public void setFileLength(String param1, long param2);
    
    public void createFileEntry(String param1, String videoId, int mCurVideoQuality, String url, String param3, boolean param4);
    
    public void writeFileBytes(String param1, byte[] param2, int c);
    
    /**
     * Takes an offset and a length into the array plus a range string, whereas writeFileBytes and
     * appendFileBytes take only a count.
     */
    public void writeFileSegment(String param1, byte[] param2, int off, int len, String range);
    
    public void truncateFile(String param1, long size);
    
    public void appendFileBytes(String param1, byte[] param2, int len);
    
    public void seekFile(String param1, long pos);
    
    public void overwriteFileBytes(String param1, byte[] param2, int len);
    
    public void renameFile(String param1, long param2);
    
    public void deleteFile(String path);
	
}
