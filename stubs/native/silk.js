// Stands in for the SILK decoder inside libxlyvoice: "node silk.js in.silk out.pcm" writes 24 kHz mono s16le PCM via silk-wasm.
const fs = require('fs');
const { decode } = require('silk-wasm');

const [src, dst] = process.argv.slice(2);
let silk = fs.readFileSync(src);
// silk-wasm wants the leading 0x02 that WeChat files have and others lack.
if (silk[0] !== 2) silk = Buffer.concat([Buffer.of(2), silk]);
decode(silk, 24000)
    .then(r => fs.writeFileSync(dst, r.data))
    .catch(e => { console.error(e.message); process.exit(1); });
