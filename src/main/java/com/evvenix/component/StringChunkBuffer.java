/*
 * Collects string chunks in a concurrent queue while keeping a running character total, and can
 * stream all chunks through a caller-supplied char buffer into a Writer. append and clear touch
 * the queue and the counter in two separate steps, so under concurrent use getLength can briefly
 * disagree with the chunks that iteration sees.
 */
package com.evvenix.component;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 字符块缓冲区
 * 用于一段一段地缓存字符串，最终合并成一段
 * 注意：这个类是线程安全的
 */
public class StringChunkBuffer implements Iterable<String> {
    
    private ConcurrentLinkedQueue<String> chunks = null;
    
    private AtomicInteger totalLength = null;
    
    public StringChunkBuffer() {
        chunks = new ConcurrentLinkedQueue<String>();
        totalLength = new AtomicInteger(0);
    }
    
    /**
     * 追加字符串块
     * @param chunk
     * @return 当前的总长度
     */
    public int append(String chunk) {
        // A null chunk throws here, before anything is queued, so the queue never holds null.
        int length = chunk.length();
        chunks.add(chunk);
        int newTotalLength = totalLength.addAndGet(length);
        
        return newTotalLength;
    }
    
    /**
     * 通过buffer把所有字符块写入writer
     * @param writer
     * @param buffer
     * @throws IOException
     */
    public void writeTo(Writer writer, char[] buffer) throws IOException {
        if (writer == null) {
            return;
        }
        if (buffer == null || buffer.length == 0) {
            return;
        }
        
        
        int bufferLength = buffer.length;
        int currentBufferOffset = 0;
        int currentBufferLeft = bufferLength;
        
        try {
            for (Iterator<String> it = this.iterator(); it.hasNext(); ) {
                String chunk = it.next();
                
                int chunkLeft = chunk.length();
                int chunkOffset = 0;
                // Copies each chunk in pieces no larger than the buffer's free space and writes
                // the buffer whenever it fills. Example with a 4-char buffer and chunks abc and
                // defgh: abc fills 3, d completes the buffer and abcd is written, then efgh fills
                // it again and is written, leaving nothing for the final partial write.
                while (chunkLeft > 0) {
                    int copyLength = 0;
                    if (currentBufferLeft > chunkLeft) {
                        copyLength = chunkLeft;
                    } else {
                        copyLength = currentBufferLeft;
                    }
                    chunk.getChars(chunkOffset, chunkOffset + copyLength, buffer, currentBufferOffset);
                    
                    currentBufferLeft -= copyLength;
                    currentBufferOffset += copyLength;
                    chunkLeft -= copyLength;
                    chunkOffset += copyLength;
                    
                    if (currentBufferLeft == 0) {
                        writer.write(buffer, 0, bufferLength);
                        currentBufferOffset = 0;
                        currentBufferLeft = bufferLength;
                    }
                }
            }
            
            if (currentBufferOffset > 0) {
                writer.write(buffer, 0, currentBufferOffset);
            }
            writer.flush();
            
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * @return the totalLength
     */
    public int getLength() {
        return totalLength.get();
    }
    
    public void clear() {
        chunks.clear();
        totalLength.set(0);
    }

    @Override
    public Iterator<String> iterator() {
        return chunks.iterator();
    }

}
