package ixrovex.core.io;

/**
 * Class represents a field in formatted output 
 */
public class FormatField {

    // 
    // Converter - codec
    // 
    protected static interface Converter
    {
        public Object decode(String string);
        public String encode(Object value);
    }
    
    
    protected static class NumberCD implements Converter
    {
        public NumberCD(String format)
        {
            
        }
        
        public Object decode(String string)
        {
            // Float.valueOf ignores surrounding blanks, but an all-blank field throws
            // NumberFormatException.
            return Float.valueOf(string);
        }
        
        
        public String encode(Object value)
        {
            // A null value throws NullPointerException here.
            return value.toString();
        }
    }
    
    
     protected static class StringCD implements Converter
    {
        public StringCD(String format)
        {
            
        }
        
        public Object decode(String string)
        {
            return string.trim();
        }
        
        
        public String encode(Object value)
        {
            return value.toString();
        }
    }
     
  // value class ids
  public static final int NUMBER = 0;
  public static final int STRING = 1;
  public static final int  TIME = 2;
  
  // data fields
  Converter codec;
  int left,right;
  
  
  public FormatField(int left,int right,String fmt,int vc) {
    this.left=left;this.right=right;
    // Only NUMBER and STRING get a codec. Any other id, TIME included, throws.
    if(vc == NUMBER) codec=new NumberCD(fmt);
    else if(vc == STRING) codec=new StringCD(fmt);
    else throw new IllegalArgumentException("Wrong classId: "+vc);
  } 
  
  
  /** this method reads field data from string buffer
      and returns object value */
  public Object read(StringBuffer buff)
  {
      // left and right are 1-based inclusive columns. Left 3, right 7 reads characters 3..7. A
      // buffer shorter than right throws StringIndexOutOfBoundsException.
      return codec.decode(buff.substring(left-1,right));
  }
  
  
  /** this method insert string value into
      string buffer field. If string buffer
      is shorter than value - its length will be
      changed. 
        
      The coded value is padded with spaces or
      truncated to the exact field length.
  */  
  public void write(StringBuffer buff,Object val)
  {
      String s = codec.encode(val);
      
      StringBuffer replacement = new StringBuffer();
      for(int i = 0; i <= right - left; i++)
        replacement.append(' ');
      
      replacement.insert(0, s);
      // Width 5: "12.5" becomes "12.5 " and "123456.0" becomes "12345".
      replacement.setLength(right - left + 1);
            
      // If the buffer ends before right, the end is clamped and the buffer grows. If left - 1 is
      // past its end, this throws.
      buff.replace(left-1, right, replacement.toString());
  }
}
