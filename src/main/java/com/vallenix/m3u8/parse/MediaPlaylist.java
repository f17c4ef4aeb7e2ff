/*
 * Models a media playlist as an ordered segment list plus header values, and writes it out with
 * CRLF line endings. The output is the header tags, then each segment preceded by its key line
 * when the key changes, then #EXT-X-ENDLIST when endList is set. Header values of -1 or empty are
 * left out, except the target duration.
 */
package com.vallenix.m3u8.parse;

import java.io.File;
import java.util.ArrayList;

public class MediaPlaylist {
	public ArrayList<Segment> segments;
	/**
	 * -1 marks a value as not yet seen; the parser relies on this to reject a second tag.
	 */
	public int targetDuration=-1;
	public int mediaSequence=-1;
	public boolean endList;
	public String allowCache = "";
	public int version = -1;
	public MediaPlaylist() {
		super();
		segments = new ArrayList<Segment>();
	}
	
    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("#EXTM3U").append("\r\n");
        if(!"".equals(allowCache)){
        	builder.append("#EXT-X-ALLOW-CACHE").append(":").append(allowCache).append("\r\n");
        }
        if(mediaSequence!=-1){
        	builder.append("#EXT-X-MEDIA-SEQUENCE").append(":").append(mediaSequence).append("\r\n");
        }
        builder.append("#EXT-X-TARGETDURATION").append(":").append(targetDuration).append("\r\n");
        if(version!=-1){
        	builder.append("#EXT-X-VERSION").append(":").append(version).append("\r\n");
        }
        
        // Only write a key line when it differs from the previous segment's key
        EncryptionKey key=null;
        for (Segment segment:segments) {
            if (segment!= null) {
            	EncryptionKey key2=segment.key;
            	// Keys are compared by reference, so equal keys held in separate objects are each
            	// written.
            	if(key2!=key&&key2!=null){
            		key=key2;
            		builder.append(key.toString());
            	}
                builder.append(segment.toString());
            }
        }
        if (endList) {
            builder.append("#EXT-X-ENDLIST").append("\r\n");
        }
        return builder.toString();
    }
    public void createFile(String str)  
    {  
       File file = new File(str);  
       try {  
          if (!file.exists())  
           {  
              file.createNewFile();  
            }  
        }catch(Exception e) {  
           e.printStackTrace();  
           throw new RuntimeException(e);
        }  
    }  
    

    
}
