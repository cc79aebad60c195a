// Page-turn fragment shader: the page texture at the given opacity.
precision mediump float;
uniform sampler2D u_sampler2d;
uniform float u_alpha;
varying vec2 v_texCoord;

void main() {
    vec4 color = texture2D(u_sampler2d, v_texCoord);
    gl_FragColor = vec4(color.rgb, color.a * u_alpha);
}
